lexer grammar CMakeLexer;

// The token types are numbered as CMakeLanguage reads them.
tokens { BracketComment, LineComment, String, Literal, Keyword, Identifier, Whitespace, Punctuation, Invalid }

BracketComment : '#[' '='* '[' .*? ']' '='* ']' ;
LineComment : '#' ~[\r\n]* ;
String : '"' ( '\\' . | ~["\\] )* '"'? | '[' '='* '[' .*? ']' '='* ']' ;
Literal
  options { caseInsensitive = true; }
  : [0-9]+ ( '.' [0-9]+ )* | 'on' | 'off' | 'true' | 'false' | 'yes' | 'no' | 'y' | 'n' | 'ignore' | 'notfound'
  ;
Keyword
  options { caseInsensitive = true; }
  : 'if' | 'elseif' | 'else' | 'endif' | 'foreach' | 'endforeach' | 'while' | 'endwhile' | 'function' | 'endfunction'
  | 'macro' | 'endmacro' | 'break' | 'continue' | 'return' | 'block' | 'endblock' | 'set' | 'unset' | 'option' | 'list'
  | 'string' | 'message' | 'include' | 'project' | 'cmake_minimum_required' | 'cmake_policy' | 'add_executable'
  | 'add_library' | 'add_subdirectory' | 'add_custom_command' | 'add_custom_target' | 'add_definitions'
  | 'add_compile_options' | 'add_dependencies' | 'add_test' | 'target_link_libraries' | 'target_include_directories'
  | 'target_compile_definitions' | 'target_compile_options' | 'target_sources' | 'find_package' | 'find_library'
  | 'find_path' | 'find_program' | 'file' | 'get_filename_component' | 'install' | 'configure_file' | 'enable_testing'
  | 'include_directories' | 'link_directories' | 'set_target_properties' | 'set_property' | 'get_property' | 'math'
  | 'execute_process' | 'not' | 'and' | 'or' | 'defined' | 'equal' | 'less' | 'greater' | 'strequal' | 'matches'
  | 'exists' | 'public' | 'private' | 'interface'
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* ;
Whitespace : [ \t\f\r\n]+ ;
Punctuation : '${' | '$ENV{' | '$CACHE{' | [(){}$@<>;:=/.,*+\-] ;
Invalid : . ;

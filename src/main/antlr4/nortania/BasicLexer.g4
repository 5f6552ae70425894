lexer grammar BasicLexer;

options { caseInsensitive = true; }

// The token types are numbered as BasicLanguage reads them.
tokens { String, Literal, Punctuation, Keyword, Identifier, Whitespace, Comment, Invalid }

String : '"' ( '""' | ~["\r\n] )* '"'? ;
Literal
  : ( [0-9]+ ( '.' [0-9]* )? | '.' [0-9]+ ) ( 'e' [+-]? [0-9]+ )? [!#%&]?
  | '&h' [0-9a-f]+ | '&o' [0-7]+ | '&b' [01]+
  | 'true' | 'false' | 'nothing' | 'null' | 'empty'
  ;
Punctuation : '<>' | '<=' | '>=' | [-+*/\\^=<>()[\],;:.&] ;
Keyword
  : 'and' | 'as' | 'boolean' | 'byref' | 'byte' | 'byval' | 'call' | 'case' | 'class' | 'close' | 'const' | 'continue'
  | 'data' | 'def' | 'dim' | 'do' | 'double' | 'each' | 'else' | 'elseif' | 'end' | 'endif' | 'erase' | 'error' | 'exit'
  | 'for' | 'function' | 'get' | 'gosub' | 'goto' | 'if' | 'in' | 'input' | 'integer' | 'is' | 'let' | 'long' | 'loop'
  | 'mod' | 'new' | 'next' | 'not' | 'object' | 'on' | 'open' | 'option' | 'or' | 'poke' | 'peek' | 'print' | 'private'
  | 'property' | 'public' | 'read' | 'redim' | 'resume' | 'restore' | 'return' | 'select' | 'set' | 'single' | 'static'
  | 'step' | 'stop' | 'string' | 'sub' | 'then' | 'to' | 'until' | 'variant' | 'wend' | 'while' | 'with' | 'xor'
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* [$%!#&]? ;
Whitespace : [ \t\f\r\n]+ | '_' [ \t]* '\r'? '\n' ;
Comment : 'rem' ( [ \t:] ~[\r\n]* )? | '\'' ~[\r\n]* ;
Invalid : . ;

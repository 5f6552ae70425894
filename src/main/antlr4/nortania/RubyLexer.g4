/** Ruby lexer for syntax highlighting; token types are mapped in RubyLanguage. */
lexer grammar RubyLexer;

COMMAND
  : '`' ( '\\' . | ~[`\\] )* '`'?
  | '%x' '(' ( '\\' . | ~[)\\] )* ')'?
  ;

STRING
  : '"' ( '\\' . | ~["\\] )* '"'?
  | '\'' ( '\\' . | ~['\\] )* '\''?
  | '%' [qQwWiI]? '(' ( '\\' . | ~[)\\] )* ')'?
  | '%' [qQwWiI]? '[' ( '\\' . | ~[\]\\] )* ']'?
  | '%' [qQwWiI]? '{' ( '\\' . | ~[}\\] )* '}'?
  | '%r{' ( '\\' . | ~[}\\] )* '}' [imxo]*
  ;

LITERAL
  : '0' [xX] [0-9a-fA-F_]+
  | '0' [bB] [01_]+
  | DIGITS ( '.' DIGITS )? ( [eE] [+-]? DIGITS )? [ri]?
  | ':' ID_START ID_PART* [?!=]?
  | ':' '"' ( '\\' . | ~["\\] )* '"'
  | ( 'true' | 'false' | 'nil' | 'self' )
  ;

KEYWORD
  : ( 'BEGIN' | 'END' | '__ENCODING__' | '__FILE__' | '__LINE__' | 'alias' | 'and' | 'begin' | 'break'
    | 'case' | 'class' | 'def' | 'defined?' | 'do' | 'else' | 'elsif' | 'end' | 'ensure' | 'for' | 'if'
    | 'in' | 'module' | 'next' | 'not' | 'or' | 'redo' | 'rescue' | 'retry' | 'return' | 'super'
    | 'then' | 'undef' | 'unless' | 'until' | 'when' | 'while' | 'yield' | 'require' | 'require_relative'
    | 'include' | 'extend' | 'attr_reader' | 'attr_writer' | 'attr_accessor' | 'private' | 'protected'
    | 'public' | 'raise' | 'lambda' | 'proc' | 'loop' )
   
  ;

IDENTIFIER
  : ( '@@' | '@' | '$' )? ID_START ID_PART* [?!]?
  | '$' [0-9!@&`'+~=/\\,;.<>_*$?:"]
  ;

WHITESPACE
  : [ \t\r\n\f]+
  | '\\' '\r'? '\n'
  ;

LINE_COMMENT
  : '#' ~[\r\n]*
  ;

BLOCK_COMMENT
  : { getCharPositionInLine() == 0 }? '=begin' .*? ( [\r\n] '=end' ~[\r\n]* | EOF )
  | { getCharPositionInLine() == 0 }? '__END__' [\r\n] .*? EOF
  ;

PUNCTUATION
  : '**=' | '<=>' | '===' | '...' | '<<=' | '>>=' | '&&=' | '||=' | '&.'
  | '**' | '==' | '!=' | '>=' | '<=' | '&&' | '||' | '<<' | '>>' | '=~' | '!~' | '..' | '::' | '->' | '=>'
  | '+=' | '-=' | '*=' | '/=' | '%=' | '|=' | '&=' | '^='
  | [-+*/%=<>!&|^~?:;,.()[\]{}]
  ;

ERROR_CHAR
  : .
  ;

fragment DIGITS : [0-9] [0-9_]* ;
fragment ID_START : [a-zA-Z_] | '\u0080'..'\uFFFE' ;
fragment ID_PART : [a-zA-Z0-9_] | '\u0080'..'\uFFFE' ;

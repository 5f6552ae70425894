/** TOML lexer for syntax highlighting; token types are mapped in TomlLanguage. */
lexer grammar TomlLexer;

tokens {
  COMMENT, WHITESPACE, STRING_START, LITERAL_STRING, LITERAL, IDENTIFIER, PUNCTUATION, LINE_CONTINUATION,
  STRING_END, STRING_CONTENT, ESCAPE, ERROR_CHAR
}

COMMENT : '#' ~[\r\n]* ;

WHITESPACE : [ \t\r\n]+ ;

ML_STRING_START : '"""' -> type(STRING_START), pushMode(ML_STRING) ;

STRING_START : '"' -> pushMode(STRING) ;

LITERAL_STRING
  : '\'\'\'' .*? '\'\'\'' '\''? '\''?
  | '\'' ~['\r\n]* '\''?
  ;

LITERAL
  : 'true' | 'false'
  | [+-]? ( 'inf' | 'nan' )
  | [+-]? DEC ( '.' DIGITS )? ( [eE] [+-]? DIGITS )?
  | '0x' [0-9a-fA-F] [0-9a-fA-F_]* | '0o' [0-7] [0-7_]* | '0b' [01] [01_]*
  | DATE ( [Tt ] TIME )? ( [Zz] | [+-] D2 ':' D2 )?
  | TIME
  ;

IDENTIFIER : [A-Za-z0-9_-]+ ;

PUNCTUATION : [[\]{}=,.] ;

ERROR_CHAR : . ;

fragment D2 : [0-9] [0-9] ;
fragment DIGITS : [0-9] ( '_'? [0-9] )* ;
fragment DEC : '0' | [1-9] ( '_'? [0-9] )* ;
fragment DATE : D2 D2 '-' D2 '-' D2 ;
fragment TIME : D2 ':' D2 ':' D2 ( '.' [0-9]+ )? ;
fragment HEX : [0-9a-fA-F] ;
fragment ESC : '\\' ( [btnfr"\\] | 'u' HEX HEX HEX HEX | 'U' HEX HEX HEX HEX HEX HEX HEX HEX ) ;

mode STRING;

S_END : '"' -> type(STRING_END), popMode ;
S_ESCAPE : ESC -> type(ESCAPE) ;
S_BAD_ESCAPE : '\\' . -> type(ERROR_CHAR) ;
S_CONTENT : ~["\\\r\n]+ -> type(STRING_CONTENT) ;
S_NEWLINE : '\r'? '\n' -> type(ERROR_CHAR), popMode ;

mode ML_STRING;

ML_END : '"""' '"'? '"'? -> type(STRING_END), popMode ;
ML_CONTINUATION : '\\' [ \t]* '\r'? '\n' [ \t\r\n]* -> type(LINE_CONTINUATION) ;
ML_ESCAPE : ESC -> type(ESCAPE) ;
ML_BAD_ESCAPE : '\\' . -> type(ERROR_CHAR) ;
ML_CONTENT : ( ~["\\] | '"' '"'? ~["\\] )+ -> type(STRING_CONTENT) ;
ML_QUOTE : '"' -> type(STRING_CONTENT) ;

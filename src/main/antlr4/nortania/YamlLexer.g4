/** YAML lexer for syntax highlighting; token types are mapped in YamlLanguage. */
lexer grammar YamlLexer;

COMMENT : '#' ~[\r\n]* ;

STRING
  : '"' ( '\\' . | ~["\\] )* '"'?
  | '\'' ( '\'\'' | ~['] )* '\''?
  ;

LITERAL
  : [-+]? ( [0-9] [0-9_]* ( '.' [0-9]* )? | '.' [0-9]+ ) ( [eE] [-+]? [0-9]+ )?
  | '0x' [0-9a-fA-F_]+ | '0o' [0-7_]+
  | [-+]? '.' ( 'inf' | 'Inf' | 'INF' ) | '.' ( 'nan' | 'NaN' | 'NAN' )
  | 'true' | 'True' | 'TRUE' | 'false' | 'False' | 'FALSE'
  | 'null' | 'Null' | 'NULL' | '~'
  | 'yes' | 'Yes' | 'YES' | 'no' | 'No' | 'NO' | 'on' | 'On' | 'ON' | 'off' | 'Off' | 'OFF'
  ;

PUNCTUATION
  : [-?:] { Character.isWhitespace(_input.LA(1)) || _input.LA(1) == EOF }?
  | ':'
  | [,[\]{}]
  | [|>] [-+]? [0-9]?
  ;

KEYWORD
  : { getCharPositionInLine() == 0 }? ( '---' | '...' )
  | { getCharPositionInLine() == 0 }? '%' ~[\r\n]*
  | '!' ~[ \t\r\n,[\]{}]*
  | [&*] ~[ \t\r\n,[\]{}]+
  ;

IDENTIFIER
  : ~[-?:,[\]{}#&*!|>'"%@` \t\r\n] PLAIN_CHAR*
  | [-?:] ~[ \t\r\n,[\]{}] PLAIN_CHAR*
  ;

WHITESPACE : [ \t\r\n\f]+ ;

ERROR_CHAR : . ;

fragment PLAIN_CHAR : ~[: \t\r\n,[\]{}] | ':' ~[ \t\r\n,[\]{}] ;

/** Rust lexer for syntax highlighting; token types are mapped in RustLanguage. */
lexer grammar RustLexer;

ATTRIBUTE
  : '#' '!'? '[' ( ~[\]"] | '"' ( '\\' . | ~["\\] )* '"' )* ']'
  | { getCharPositionInLine() == 0 && _tokenStartCharIndex == 0 }? '#!' ~[[\r\n] ~[\r\n]*
  ;

STRING
  : 'b'? '"' ( '\\' . | ~["\\] )* '"'?
  | 'b'? 'r' '"' .*? '"'
  | 'b'? 'r#"' .*? '"#'
  | 'b'? 'r##"' .*? '"##'
  | 'b'? '\'' ( '\\' ( [nrt0\\'"] | 'x' HEX HEX | 'u{' HEX+ '}' ) | ~['\\\r\n] ) '\''
  ;

LITERAL
  : ( '0x' [0-9a-fA-F_]+ | '0o' [0-7_]+ | '0b' [01_]+ | DEC ( '.' DEC )? ( [eE] [+-]? DEC )? ) INT_SUFFIX?
  | DEC '.' { _input.LA(1) != '.' && !Character.isJavaIdentifierStart(_input.LA(1)) }?
  | 'true' | 'false'
  ;

PUNCTUATION
  : '<<=' | '>>=' | '...' | '..=' | '::' | '->' | '=>' | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '<<' | '>>'
  | '+=' | '-=' | '*=' | '/=' | '%=' | '^=' | '&=' | '|=' | '..'
  | [-+*/%^!&|=<>@.,;:#$?~()[\]{}]
  ;

TYPE
  : 'i8' | 'i16' | 'i32' | 'i64' | 'i128' | 'isize' | 'u8' | 'u16' | 'u32' | 'u64' | 'u128' | 'usize'
  | 'f32' | 'f64' | 'bool' | 'char' | 'str' | 'Self'
  | [A-Z] [A-Z0-9_]* [a-z] [a-zA-Z0-9_]*
  | '\'' [a-zA-Z_] [a-zA-Z0-9_]*
  ;

KEYWORD
  : 'as' | 'async' | 'await' | 'break' | 'const' | 'continue' | 'crate' | 'dyn' | 'else' | 'enum' | 'extern'
  | 'fn' | 'for' | 'if' | 'impl' | 'in' | 'let' | 'loop' | 'match' | 'mod' | 'move' | 'mut' | 'pub' | 'ref'
  | 'return' | 'self' | 'static' | 'struct' | 'super' | 'trait' | 'type' | 'union' | 'unsafe' | 'use'
  | 'where' | 'while' | 'abstract' | 'become' | 'box' | 'do' | 'final' | 'macro' | 'override' | 'priv'
  | 'try' | 'typeof' | 'unsized' | 'virtual' | 'yield'
  ;

IDENTIFIER
  : 'r#'? [a-zA-Z_] [a-zA-Z0-9_]*
  | [\u0080-\uFFFE]+
  ;

WHITESPACE
  : [ \t\r\n\f]+
  ;

LINE_COMMENT
  : '//' ~[\r\n]*
  ;

BLOCK_COMMENT
  : '/*' ( BLOCK_COMMENT | . )*? '*/'
  ;

ERROR_CHAR
  : .
  ;

fragment DEC : [0-9] [0-9_]* ;
fragment HEX : [0-9a-fA-F] ;
fragment INT_SUFFIX : [iu] ( '8' | '16' | '32' | '64' | '128' | 'size' ) | 'f32' | 'f64' ;

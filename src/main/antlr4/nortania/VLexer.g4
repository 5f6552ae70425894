/** V language lexer for syntax highlighting; token types are mapped in VLanguage. */
lexer grammar VLexer;

tokens {
  SHEBANG, STRING, LITERAL, PUNCTUATION, TYPE, KEYWORD, ATTRIBUTE, IDENTIFIER, ERROR_CHAR, WHITESPACE,
  LINE_COMMENT, BLOCK_COMMENT, DIRECTIVE
}

SHEBANG : { _tokenStartCharIndex == 0 }? '#!' ~[\r\n]* ;

STRING
  : [rc]? '\'' ( '\\' . | ~['\\] )* '\''?
  | [rc]? '"' ( '\\' . | ~["\\] )* '"'?
  | '`' ( '\\' . | ~[`\\\r\n] )* '`'
  ;

LITERAL
  : '0x' [0-9a-fA-F_]+ | '0o' [0-7_]+ | '0b' [01_]+
  | [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [+-]? [0-9]+ )?
  | 'true' | 'false' | 'none' | 'nil'
  ;

PUNCTUATION
  : '<<=' | '>>=' | '>>>' | '...' | ':=' | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '<<' | '>>' | '<-'
  | '++' | '--' | '+=' | '-=' | '*=' | '/=' | '%=' | '&=' | '|=' | '^=' | '..' | '?.'
  | [-+*/%&|^~!<>=?.,;:()[\]{}$@]
  ;

TYPE
  : 'bool' | 'string' | 'i8' | 'i16' | 'int' | 'i32' | 'i64' | 'isize' | 'u8' | 'u16' | 'u32' | 'u64'
  | 'usize' | 'byte' | 'rune' | 'f32' | 'f64' | 'voidptr' | 'byteptr' | 'charptr' | 'any' | 'thread'
  | 'chan' | 'map'
  | [A-Z] [a-zA-Z0-9_]*
  ;

KEYWORD
  : 'as' | 'asm' | 'assert' | 'atomic' | 'break' | 'const' | 'continue' | 'defer' | 'else' | 'enum'
  | 'fn' | 'for' | 'go' | 'goto' | 'if' | 'import' | 'in' | 'interface' | 'is' | 'isreftype' | 'lock'
  | 'match' | 'module' | 'mut' | 'or' | 'pub' | 'return' | 'rlock' | 'select' | 'shared' | 'sizeof'
  | 'spawn' | 'static' | 'struct' | 'type' | 'typeof' | 'union' | 'unsafe' | 'volatile' | '__global'
  | '__offsetof'
  ;

ATTRIBUTE
  : '@[' ~[\]\r\n]* ']'
  | { getCharPositionInLine() == 0 }? '[' [a-z_] ~[\]\r\n]* ']'
  ;

IDENTIFIER : '@'? [a-z_] [a-zA-Z0-9_]* | [\u0080-\uFFFE]+ ;

WHITESPACE : [ \t\r\n\f]+ ;

LINE_COMMENT : '//' ~[\r\n]* ;

BLOCK_COMMENT : '/*' ( BLOCK_COMMENT | . )*? ( '*/' | EOF ) ;

DIRECTIVE
  : '#' [a-z]+ ~[\r\n]*
  | '$' ( 'if' | 'else' | 'for' | 'embed_file' | 'tmpl' | 'env' | 'res' | 'compile_error' | 'compile_warn' )
  ;

ERROR_CHAR : . ;

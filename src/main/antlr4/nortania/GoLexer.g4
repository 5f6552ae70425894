lexer grammar GoLexer;

// The token types are numbered as GoLanguage reads them.
tokens { String, Literal, Punctuation, Type, Keyword, Identifier, Whitespace, LineComment, BlockComment, Invalid }

String : '"' ( '\\' . | ~["\\\r\n] )* '"'? | '`' ~'`'* '`'? | '\'' ( '\\' ~[\r\n] ( ~['\r\n] )* | ~['\\\r\n] ) '\'' ;
Literal
  : ( [0-9] [0-9_]* ( '.' [0-9_]* )? | '.' [0-9] [0-9_]* ) ( [eE] [+-]? [0-9_]+ )? 'i'?
  | '0' [xX] [0-9a-fA-F_]+ ( '.' [0-9a-fA-F_]* )? ( [pP] [+-]? [0-9]+ )? | '0' [bB] [01_]+ | '0' [oO] [0-7_]+
  | 'true' | 'false' | 'nil' | 'iota'
  ;
Punctuation
  : '<<=' | '>>=' | '&^=' | '...' | '&&' | '||' | '<-' | '++' | '--' | '==' | '!=' | '<=' | '>=' | ':=' | '<<' | '>>' | '&^'
  | [-+*/%&|^] '=' | [-+*/%&|^<>=!~()[\]{},;.:]
  ;
Type
  : 'bool' | 'byte' | 'complex64' | 'complex128' | 'error' | 'float32' | 'float64' | 'int' | 'int8' | 'int16' | 'int32'
  | 'int64' | 'rune' | 'string' | 'uint' | 'uint8' | 'uint16' | 'uint32' | 'uint64' | 'uintptr' | 'any' | 'comparable'
  ;
Keyword
  : 'break' | 'case' | 'chan' | 'const' | 'continue' | 'default' | 'defer' | 'else' | 'fallthrough' | 'for' | 'func'
  | 'go' | 'goto' | 'if' | 'import' | 'interface' | 'map' | 'package' | 'range' | 'return' | 'select' | 'struct'
  | 'switch' | 'type' | 'var'
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* ;
Whitespace : [ \t\f\r\n]+ ;
LineComment : '//' ~[\r\n]* ;
BlockComment : '/*' .*? ( '*/' | EOF ) ;
Invalid : . ;

lexer grammar OdinLexer;

// The token types are numbered as OdinLanguage reads them.
tokens { String, Literal, Punctuation, Type, Keyword, Identifier, Whitespace, LineComment, BlockComment, Invalid }

String
  : '"' ( '\\' . | ~[\\"\r\n] )* '"'?
  | '`' ~'`'* '`'?
  | '\'' ( '\\' . | ~[\\'\r\n] )+ '\''
  ;
Literal
  : 'true' | 'false' | 'nil'
  | '0' [xh] [0-9a-fA-F_]+
  | '0' [o] [0-7_]+
  | '0' [b] [01_]+
  | '0' [z] [0-9a-bA-B_]+
  | ( Digits ( '.' Digits? )? | '.' Digits ) ( [eE] [+-]? Digits )? [ijk]?
  ;
LineComment : '//' ~[\r\n]* ;
BlockComment : '/*' ( BlockComment | . )*? '*/' ;
Punctuation
  : '::' | ':=' | '->' | '..=' | '..<' | '..' | '---' | '&~' | '<<' | '>>' | '&&' | '||' | '%%'
  | ( [-+*/%&|~^<>=!] | '&~' | '<<' | '>>' | '%%' | '&&' | '||' ) '='
  | [-+*/%&|~^<>=!?.,:;()[\]{}$#@]
  ;
Type
  : 'bool' | 'b8' | 'b16' | 'b32' | 'b64' | 'int' | 'i8' | 'i16' | 'i32' | 'i64' | 'i128' | 'uint' | 'u8' | 'u16'
  | 'u32' | 'u64' | 'u128' | 'uintptr' | 'i16le' | 'i32le' | 'i64le' | 'i128le' | 'u16le' | 'u32le' | 'u64le' | 'u128le'
  | 'i16be' | 'i32be' | 'i64be' | 'i128be' | 'u16be' | 'u32be' | 'u64be' | 'u128be' | 'f16' | 'f32' | 'f64'
  | 'f16le' | 'f32le' | 'f64le' | 'f16be' | 'f32be' | 'f64be' | 'complex32' | 'complex64' | 'complex128'
  | 'quaternion64' | 'quaternion128' | 'quaternion256' | 'rune' | 'string' | 'cstring' | 'rawptr' | 'typeid' | 'any' | 'byte'
  ;
Keyword
  : 'import' | 'package' | 'foreign' | 'proc' | 'struct' | 'union' | 'enum' | 'bit_set' | 'bit_field' | 'map' | 'dynamic'
  | 'if' | 'else' | 'when' | 'for' | 'in' | 'not_in' | 'do' | 'switch' | 'case' | 'break' | 'continue' | 'fallthrough'
  | 'defer' | 'return' | 'using' | 'distinct' | 'context' | 'or_else' | 'or_return' | 'or_break' | 'or_continue'
  | 'cast' | 'transmute' | 'auto_cast' | 'matrix' | 'where' | 'size_of' | 'align_of' | 'offset_of' | 'type_of'
  | '#' [a-z_]+
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

fragment Digits : [0-9] [0-9_]* ;

lexer grammar NimLexer;

// The token types are numbered as NimLanguage reads them.
tokens { String, Pragma, Literal, Punctuation, Type, Keyword, Identifier, Indentation, Whitespace, LineComment, BlockComment, Invalid }

String
  : [a-zA-Z_]* '"""' .*? '"""' '"'*
  | [rR] '"' ( '""' | ~["\r\n] )* '"'?
  | [a-zA-Z_]* '"' ( '\\' . | ~[\\"\r\n] )* '"'?
  | '\'' ( '\\' ~[\r\n] [0-9a-fA-F]* | ~[\\'\r\n] ) '\''
  ;
Pragma : '{.' .*? ( '.}' | EOF ) ;
Literal
  : 'true' | 'false' | 'nil'
  | ( '0' [xX] [0-9a-fA-F_]+ | '0' [ocC] [0-7_]+ | '0' [bB] [01_]+ | Digits ( '.' Digits )? ( [eE] [+-]? Digits )? )
    ( '\''? [iIuUfFdD] [0-9]* )?
  ;
BlockComment : '#[' ( BlockComment | . )*? ']#' | '##[' .*? ']##' ;
LineComment : '#' ~[\r\n]* ;
Punctuation : [=+\-*/<>@$~&%|!?^.:\\]+ | [()[\]{},;`] ;
Type
  : 'int' | 'int8' | 'int16' | 'int32' | 'int64' | 'uint' | 'uint8' | 'uint16' | 'uint32' | 'uint64' | 'float'
  | 'float32' | 'float64' | 'bool' | 'char' | 'string' | 'cstring' | 'pointer' | 'void' | 'auto' | 'any' | 'byte'
  | 'seq' | 'array' | 'set' | 'openArray' | 'varargs' | 'range' | 'typedesc' | 'untyped' | 'typed' | 'Natural'
  | 'Positive' | 'Table' | 'HashSet' | 'Option'
  ;
Keyword
  : 'addr' | 'and' | 'as' | 'asm' | 'bind' | 'block' | 'break' | 'case' | 'cast' | 'concept' | 'const' | 'continue'
  | 'converter' | 'defer' | 'discard' | 'distinct' | 'div' | 'do' | 'elif' | 'else' | 'end' | 'enum' | 'except'
  | 'export' | 'finally' | 'for' | 'from' | 'func' | 'if' | 'import' | 'in' | 'include' | 'interface' | 'is' | 'isnot'
  | 'iterator' | 'let' | 'macro' | 'method' | 'mixin' | 'mod' | 'not' | 'notin' | 'object' | 'of' | 'or' | 'out'
  | 'proc' | 'ptr' | 'raise' | 'ref' | 'return' | 'shl' | 'shr' | 'static' | 'template' | 'try' | 'tuple' | 'type'
  | 'using' | 'var' | 'when' | 'while' | 'xor' | 'yield' | 'echo' | 'result'
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* | '`' ~[`\r\n]+ '`' ;
Indentation : {getCharPositionInLine() == 0}? [ \t]+ ;
Whitespace : [ \t\f]+ | [\r\n]+ ;
Invalid : . ;

fragment Digits : [0-9] [0-9_]* ;

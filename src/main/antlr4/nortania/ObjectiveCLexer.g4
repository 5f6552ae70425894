lexer grammar ObjectiveCLexer;

// The token types are numbered as ObjectiveCLanguage reads them.
tokens { Directive, String, Literal, Punctuation, Type, Keyword, Identifier, Whitespace, LineComment, BlockComment, Invalid }

Directive : '#' [ \t]* [a-z_]+ ( '\\' '\r'? '\n' | ~[\r\n\\] | '\\' )* ;
String
  : '@'? ( 'L' | 'u8' | 'u' | 'U' )? '"' ( '\\' . | ~[\\"\r\n] )* '"'?
  | ( 'L' | 'u8' | 'u' | 'U' )? '\'' ( '\\' . | ~[\\'\r\n] )+ '\''
  ;
Literal
  : 'YES' | 'NO' | 'nil' | 'Nil' | 'NULL' | 'true' | 'false' | 'TRUE' | 'FALSE' | 'nullptr'
  | '@'? '0' [xX] [0-9a-fA-F']+ [uUlL]*
  | '@'? '0' [bB] [01']+ [uUlL]*
  | '@'? ( [0-9] [0-9']* ( '.' [0-9]* )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )? [fFuUlL]*
  ;
LineComment : '//' ( '\\' '\r'? '\n' | ~[\r\n\\] | '\\' )* ;
BlockComment : '/*' .*? ( '*/' | EOF ) ;
Punctuation
  : '->' | '++' | '--' | '<<' | '>>' | '&&' | '||' | '::' | '...' | '^'
  | ( [-+*/%&|^<>=!] | '<<' | '>>' ) '='
  | [-+*/%&|~<>=!?.,:;()[\]{}@]
  ;
Type
  : 'void' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'signed' | 'unsigned' | 'bool' | '_Bool' | 'BOOL'
  | 'id' | 'Class' | 'SEL' | 'IMP' | 'instancetype' | 'NSInteger' | 'NSUInteger' | 'CGFloat' | 'size_t' | 'int8_t'
  | 'int16_t' | 'int32_t' | 'int64_t' | 'uint8_t' | 'uint16_t' | 'uint32_t' | 'uint64_t' | 'unichar'
  ;
Keyword
  : 'auto' | 'break' | 'case' | 'const' | 'continue' | 'default' | 'do' | 'else' | 'enum' | 'extern' | 'for' | 'goto'
  | 'if' | 'inline' | 'register' | 'restrict' | 'return' | 'sizeof' | 'static' | 'struct' | 'switch' | 'typedef'
  | 'union' | 'volatile' | 'while' | 'self' | 'super' | 'in' | 'out' | 'inout' | 'bycopy' | 'byref' | 'oneway'
  | '__block' | '__weak' | '__strong' | '__unsafe_unretained' | '__bridge' | '__kindof' | 'nonnull' | 'nullable'
  | '@' ( 'interface' | 'implementation' | 'end' | 'protocol' | 'class' | 'property' | 'synthesize' | 'dynamic'
        | 'selector' | 'encode' | 'optional' | 'required' | 'public' | 'private' | 'protected' | 'package' | 'try'
        | 'catch' | 'finally' | 'throw' | 'synchronized' | 'autoreleasepool' | 'import' | 'available' )
  ;
Identifier : [\p{L}_$] [\p{L}\p{N}_$]* ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

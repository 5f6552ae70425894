/** Swift lexer for syntax highlighting; token types are mapped in SwiftLanguage. */
lexer grammar SwiftLexer;

STRING
  : '#'? '"""' .*? '"""' '#'?
  | '#"' .*? '"#'
  | '"' ( '\\' . | ~["\\\r\n] )* '"'?
  ;

LITERAL
  : '0x' [0-9a-fA-F_]+ ( '.' [0-9a-fA-F_]+ )? ( [pP] [+-]? [0-9]+ )?
  | '0o' [0-7_]+
  | '0b' [01_]+
  | [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [+-]? [0-9]+ )?
  | 'true' | 'false' | 'nil'
  ;

PUNCTUATION
  : [()[\]{},;:.]
  | [-=+!*%<>&|^~?]+
  | '/' '='?
  | '#' [a-zA-Z]+
  ;

SPECIAL_IDENTIFIER
  : '`' [a-zA-Z_] [a-zA-Z0-9_]* '`'
  | '$' [a-zA-Z0-9_]+
  | '@' [a-zA-Z_] [a-zA-Z0-9_]*
  ;

TYPE
  : 'Int' | 'Int8' | 'Int16' | 'Int32' | 'Int64' | 'UInt' | 'UInt8' | 'UInt16' | 'UInt32' | 'UInt64'
  | 'Float' | 'Double' | 'Bool' | 'String' | 'Character' | 'Any' | 'AnyObject' | 'Void' | 'Self'
  | [A-Z] [a-zA-Z0-9_]*
  ;

KEYWORD
  : 'associatedtype' | 'class' | 'deinit' | 'enum' | 'extension' | 'fileprivate' | 'func' | 'import'
  | 'init' | 'inout' | 'internal' | 'let' | 'open' | 'operator' | 'private' | 'protocol' | 'public'
  | 'rethrows' | 'static' | 'struct' | 'subscript' | 'typealias' | 'var' | 'break' | 'case' | 'continue'
  | 'default' | 'defer' | 'do' | 'else' | 'fallthrough' | 'for' | 'guard' | 'if' | 'in' | 'repeat'
  | 'return' | 'switch' | 'where' | 'while' | 'as' | 'catch' | 'is' | 'super' | 'self' | 'throw'
  | 'throws' | 'try' | 'async' | 'await' | 'some' | 'any' | 'convenience' | 'dynamic' | 'final' | 'lazy'
  | 'mutating' | 'nonmutating' | 'optional' | 'override' | 'required' | 'weak' | 'unowned' | 'get' | 'set'
  | 'willSet' | 'didSet' | 'actor'
  ;

IDENTIFIER
  : [a-z_] [a-zA-Z0-9_]*
  | [\u0080-\uFFFE]+
  ;

WHITESPACE
  : [ \t\r\n\f]+
  ;

LINE_COMMENT
  : '//' ~[\r\n]*
  ;

BLOCK_COMMENT
  : '/*' ( BLOCK_COMMENT | . )*? ( '*/' | EOF )
  ;

ERROR_CHAR
  : .
  ;

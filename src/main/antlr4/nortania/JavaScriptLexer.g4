lexer grammar JavaScriptLexer;

// The token types are numbered as JavaScriptLanguage reads them; the I-prefixed ones lie inside ${...} of a template.
tokens {
  DoubleQuoteString, SingleQuoteString, Literal, Punctuation, Type, Keyword, Identifier, Whitespace, LineComment,
  BlockComment, TemplateStart, TemplateText, TemplateInterpolation, TemplateEnd, IDoubleQuoteString, ISingleQuoteString,
  IPunctuation, IKeyword, IIdentifier, ILiteral, IWhitespace, ILineComment, IBlockComment, Invalid
}

DoubleQuoteString : DqString ;
SingleQuoteString : SqString ;
Literal : Number | Constant ;
Punctuation : Operator ;
Type
  : 'number' | 'string' | 'boolean' | 'any' | 'unknown' | 'never' | 'void' | 'object' | 'symbol' | 'bigint'
  | 'Array' | 'Object' | 'String' | 'Number' | 'Boolean' | 'Promise' | 'Map' | 'Set' | 'Date' | 'RegExp' | 'Error'
  ;
Keyword : Keywords ;
Identifier : Ident ;
Whitespace : Blank ;
LineComment : '//' ~[\r\n]* | {getCharIndex() == 0}? '#!' ~[\r\n]* ;
BlockComment : Block ;
TemplateStart : '`' -> pushMode(TEMPLATE) ;
Invalid : . ;

mode TEMPLATE;
TemplateEnd : '`' -> popMode ;
TemplateInterpolation : '${' -> pushMode(INTERPOLATION) ;
TemplateText : ( ~[`\\$]+ | '\\' . | '$' ) ;

mode INTERPOLATION;
IClose : '}' -> type(TemplateInterpolation), popMode ;
IOpen : '{' -> type(IPunctuation), pushMode(INTERPOLATION) ;
ITemplateStart : '`' -> type(TemplateStart), pushMode(TEMPLATE) ;
IDoubleQuoteString : DqString ;
ISingleQuoteString : SqString ;
ILiteral : Number | Constant ;
IPunctuation : Operator ;
IKeyword : Keywords ;
IIdentifier : Ident ;
IWhitespace : Blank ;
ILineComment : '//' ~[\r\n]* ;
IBlockComment : Block ;
IInvalid : . -> type(Invalid) ;

fragment DqString : '"' ( '\\' . | ~["\\\r\n] )* '"'? ;
fragment SqString : '\'' ( '\\' . | ~['\\\r\n] )* '\''? ;
fragment Number
  : ( [0-9] [0-9_]* ( '.' [0-9_]* )? | '.' [0-9] [0-9_]* ) ( [eE] [+-]? [0-9_]+ )? 'n'?
  | '0' [xX] [0-9a-fA-F_]+ 'n'? | '0' [bB] [01_]+ 'n'? | '0' [oO] [0-7_]+ 'n'?
  ;
fragment Constant : 'true' | 'false' | 'null' | 'undefined' | 'NaN' | 'Infinity' ;
fragment Operator
  : '>>>=' | '...' | '===' | '!==' | '**=' | '<<=' | '>>=' | '>>>' | '&&=' | '||=' | '??=' | '=>' | '==' | '!=' | '<='
  | '>=' | '&&' | '||' | '??' | '?.' | '++' | '--' | '**' | '<<' | '>>' | [-+*/%&|^] '='
  | [-+*/%&|^~!<>=?:;,.()[\]{}@#]
  ;
fragment Keywords
  : 'abstract' | 'as' | 'async' | 'await' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'constructor' | 'continue'
  | 'debugger' | 'declare' | 'default' | 'delete' | 'do' | 'else' | 'enum' | 'export' | 'extends' | 'finally' | 'for'
  | 'from' | 'function' | 'get' | 'if' | 'implements' | 'import' | 'in' | 'instanceof' | 'interface' | 'keyof' | 'let'
  | 'module' | 'namespace' | 'new' | 'of' | 'private' | 'protected' | 'public' | 'readonly' | 'return' | 'set' | 'static'
  | 'super' | 'switch' | 'this' | 'throw' | 'try' | 'type' | 'typeof' | 'var' | 'while' | 'with' | 'yield'
  ;
fragment Ident : [\p{L}_$] [\p{L}\p{N}_$]* ;
fragment Blank : [ \t\f\r\n\u00a0\ufeff]+ ;
fragment Block : '/*' .*? ( '*/' | EOF ) ;

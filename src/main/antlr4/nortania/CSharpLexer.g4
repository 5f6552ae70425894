lexer grammar CSharpLexer;

// The token types are numbered as CSharpLanguage reads them; the I-prefixed ones lie inside {...} of an interpolated string.
tokens {
  Directive, StringStart, VerbatimStart, InterpStart, InterpVerbatimStart, CharStart, RawStart, InterpRawStart,
  CharEscape, Literal, Invalid, Punctuation, Type, CharInvalid, Keyword, StringInvalid, Identifier, Whitespace, Newline,
  Comment, InterpInvalid, CharText, CharEnd, StringEscape, StringText, VerbatimEscape, StringEnd, VerbatimText,
  InterpOpen, VerbatimEnd, InterpEscape, InterpText, InterpClose, InterpVerbatimEscape, InterpVerbatimText,
  InterpFormat, InterpEnd, IComment, IIdentifier, IInvalid, ILiteral, IString, IPunctuation, IType, IWhitespace,
  RawText, RawEnd, InterpRawText, InterpRawEnd
}

Directive : {getCharPositionInLine() == 0}? [ \t]* '#' [ \t]* [a-z]+ ~[\r\n]* ;
RawStart : '"""' '"'* -> pushMode(RAW) ;
InterpRawStart : '$'+ '"""' '"'* -> pushMode(INTERP_RAW) ;
InterpVerbatimStart : ( '$@"' | '@$"' ) -> pushMode(INTERP_VERBATIM) ;
InterpStart : '$"' -> pushMode(INTERP) ;
VerbatimStart : '@"' -> pushMode(VERBATIM) ;
StringStart : '"' -> pushMode(STRING) ;
CharStart : '\'' -> pushMode(CHAR) ;
Literal : Number | 'true' | 'false' | 'null' ;
Punctuation : Operator ;
Type : Types ;
Keyword
  : 'abstract' | 'as' | 'async' | 'await' | 'base' | 'break' | 'case' | 'catch' | 'checked' | 'class' | 'const' | 'continue'
  | 'default' | 'delegate' | 'do' | 'else' | 'enum' | 'event' | 'explicit' | 'extern' | 'finally' | 'fixed' | 'for'
  | 'foreach' | 'get' | 'goto' | 'if' | 'implicit' | 'in' | 'init' | 'interface' | 'internal' | 'is' | 'lock'
  | 'namespace' | 'new' | 'operator' | 'out' | 'override' | 'params' | 'partial' | 'private' | 'protected' | 'public'
  | 'readonly' | 'record' | 'ref' | 'return' | 'sealed' | 'set' | 'sizeof' | 'stackalloc' | 'static' | 'struct'
  | 'switch' | 'this' | 'throw' | 'try' | 'typeof' | 'unchecked' | 'unsafe' | 'using' | 'value' | 'virtual' | 'volatile'
  | 'when' | 'where' | 'while' | 'yield' | 'var' | 'nameof' | 'with'
  ;
Identifier : Ident ;
Whitespace : [ \t\f]+ ;
Newline : ( '\r'? '\n' | '\r' )+ ;
Comment : LineComment | BlockComment ;
Invalid : . ;

mode CHAR;
CharEnd : '\'' -> popMode ;
CharText : ~['\\\r\n]+ ;
CharEscape : Escape ;
CharInvalid : '\\' ~[\r\n]? ;
CharNewline : ( '\r'? '\n' | '\r' ) -> type(CharInvalid), popMode ;

mode STRING;
StringEnd : '"' -> popMode ;
StringText : ~["\\\r\n]+ ;
StringEscape : Escape ;
StringInvalid : '\\' ~[\r\n]? ;
StringNewline : ( '\r'? '\n' | '\r' ) -> type(StringInvalid), popMode ;

mode VERBATIM;
VerbatimEnd : '"' -> popMode ;
VerbatimEscape : '""' ;
VerbatimText : ~["]+ ;

mode RAW;
RawEnd : '"""' '"'* -> popMode ;
RawText : ~["]+ | '"' | '""' ;

mode INTERP;
InterpEnd : '"' -> popMode ;
InterpEscape : Escape | '{{' | '}}' ;
InterpOpen : '{' -> pushMode(INTERP_CODE) ;
InterpText : ~["\\{}\r\n]+ | '}' ;
InterpInvalid : '\\' ~[\r\n]? ;
InterpNewline : ( '\r'? '\n' | '\r' ) -> type(InterpInvalid), popMode ;

mode INTERP_VERBATIM;
InterpVerbatimEnd : '"' -> type(InterpEnd), popMode ;
InterpVerbatimEscape : '""' | '{{' | '}}' ;
InterpVerbatimOpen : '{' -> type(InterpOpen), pushMode(INTERP_CODE) ;
InterpVerbatimText : ~["{}]+ | '}' ;

mode INTERP_RAW;
InterpRawEnd : '"""' '"'* -> popMode ;
InterpRawOpen : '{' -> type(InterpOpen), pushMode(INTERP_CODE) ;
InterpRawText : ~["{]+ | '"' | '""' ;

mode INTERP_CODE;
InterpClose : '}' -> popMode ;
INestedOpen : '{' -> type(IPunctuation), pushMode(INTERP_CODE) ;
InterpFormat : ':' ~[{}"\r\n]* ;
IComment : LineComment | BlockComment ;
IString : '"' ( '\\' . | ~["\\\r\n] )* '"' | '@"' ( '""' | ~["] )* '"' | '\'' ( '\\' . | ~['\\\r\n] )* '\'' ;
ILiteral : Number | 'true' | 'false' | 'null' ;
IPunctuation : Operator ;
IType : Types ;
IIdentifier : Ident ;
IWhitespace : [ \t\f\r\n]+ ;
IInvalid : . ;

fragment Escape : '\\' ( [0abfnrtv'"\\] | 'x' [0-9a-fA-F]+ | 'u' [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] | 'U' [0-9a-fA-F]+ ) ;
fragment Number
  : ( [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? | '.' [0-9] [0-9_]* ) ( [eE] [+-]? [0-9]+ )? ( [uU] [lL]? | [lL] [uU]? | [fFdDmM] )?
  | '0' [xX] [0-9a-fA-F_]+ ( [uU] [lL]? | [lL] [uU]? )? | '0' [bB] [01_]+ ( [uU] [lL]? | [lL] [uU]? )?
  ;
fragment Operator
  : '??=' | '<<=' | '>>=' | '>>>' | '=>' | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '??' | '?.' | '++' | '--' | '->' | '::'
  | '..' | [-+*/%&|^] '=' | [-+*/%&|^~!<>=?:;,.()[\]{}@$]
  ;
fragment Types
  : 'bool' | 'byte' | 'char' | 'decimal' | 'double' | 'dynamic' | 'float' | 'int' | 'long' | 'nint' | 'nuint' | 'object'
  | 'sbyte' | 'short' | 'string' | 'uint' | 'ulong' | 'ushort' | 'void'
  ;
fragment Ident : '@'? [\p{L}_] [\p{L}\p{N}_]* ;
fragment LineComment : '//' ~[\r\n]* ;
fragment BlockComment : '/*' .*? ( '*/' | EOF ) ;

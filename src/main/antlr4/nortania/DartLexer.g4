lexer grammar DartLexer;

// The token types are numbered as DartLanguage reads them.
tokens {
  DoubleQuoteStart, SingleQuoteStart, RawString, Literal, Punctuation, Type, Keyword, Annotation, Identifier, Whitespace,
  LineCommentStart, BlockCommentStart, DocCommentStart, LineCommentContent, BlockCommentEnd, BlockCommentContent,
  DoubleQuoteEnd, DoubleQuoteContent, DoubleQuoteInterpolation, DoubleQuoteInterpolationStart, DoubleQuoteEscape,
  DoubleQuoteInvalid, SingleQuoteEnd, SingleQuoteContent, SingleQuoteInterpolation, SingleQuoteInterpolationStart,
  SingleQuoteEscape, SingleQuoteInvalid, InterpolationEnd, Invalid
}

DocCommentStart : '///' -> pushMode(LINE_COMMENT) ;
LineCommentStart : '//' -> pushMode(LINE_COMMENT) ;
BlockCommentStart : '/*' -> pushMode(BLOCK_COMMENT) ;
RawString : RawStrings ;
TripleDoubleQuoteStart : '"""' -> type(DoubleQuoteStart), pushMode(TRIPLE_DOUBLE_QUOTE) ;
TripleSingleQuoteStart : '\'\'\'' -> type(SingleQuoteStart), pushMode(TRIPLE_SINGLE_QUOTE) ;
DoubleQuoteStart : '"' -> pushMode(DOUBLE_QUOTE) ;
SingleQuoteStart : '\'' -> pushMode(SINGLE_QUOTE) ;
Literal : Number | 'true' | 'false' | 'null' ;
Punctuation : Operator ;
Type : Types ;
Keyword : Keywords ;
Annotation : '@' [\p{L}_$] [\p{L}\p{N}_$.]* ;
Identifier : Ident ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

mode LINE_COMMENT;
LineCommentContent : ~[\r\n]+ ;
LineCommentEnd : ( '\r'? '\n' | '\r' ) -> type(Whitespace), popMode ;

mode BLOCK_COMMENT;
NestedBlockCommentStart : '/*' -> type(BlockCommentStart), pushMode(BLOCK_COMMENT) ;
BlockCommentEnd : '*/' -> popMode ;
BlockCommentContent : ~[*/]+ | '*' | '/' ;

mode DOUBLE_QUOTE;
DoubleQuoteEnd : '"' -> popMode ;
DoubleQuoteContent : ~["\\$\r\n]+ ;
DoubleQuoteInterpolation : '$' [\p{L}_] [\p{L}\p{N}_]* ;
DoubleQuoteInterpolationStart : '${' -> pushMode(INTERPOLATION) ;
DoubleQuoteEscape : Escape ;
DoubleQuoteInvalid : '\\' | '$' ;
DoubleQuoteNewline : ( '\r'? '\n' | '\r' ) -> type(DoubleQuoteInvalid), popMode ;

mode SINGLE_QUOTE;
SingleQuoteEnd : '\'' -> popMode ;
SingleQuoteContent : ~['\\$\r\n]+ ;
SingleQuoteInterpolation : '$' [\p{L}_] [\p{L}\p{N}_]* ;
SingleQuoteInterpolationStart : '${' -> pushMode(INTERPOLATION) ;
SingleQuoteEscape : Escape ;
SingleQuoteInvalid : '\\' | '$' ;
SingleQuoteNewline : ( '\r'? '\n' | '\r' ) -> type(SingleQuoteInvalid), popMode ;

mode TRIPLE_DOUBLE_QUOTE;
TripleDoubleQuoteEnd : '"""' -> type(DoubleQuoteEnd), popMode ;
TripleDoubleQuoteContent : ( ~["\\$]+ | '"' | '""' ) -> type(DoubleQuoteContent) ;
TripleDoubleQuoteInterpolation : '$' [\p{L}_] [\p{L}\p{N}_]* -> type(DoubleQuoteInterpolation) ;
TripleDoubleQuoteInterpolationStart : '${' -> type(DoubleQuoteInterpolationStart), pushMode(INTERPOLATION) ;
TripleDoubleQuoteEscape : Escape -> type(DoubleQuoteEscape) ;
TripleDoubleQuoteInvalid : ( '\\' | '$' ) -> type(DoubleQuoteInvalid) ;

mode TRIPLE_SINGLE_QUOTE;
TripleSingleQuoteEnd : '\'\'\'' -> type(SingleQuoteEnd), popMode ;
TripleSingleQuoteContent : ( ~['\\$]+ | '\'' | '\'\'' ) -> type(SingleQuoteContent) ;
TripleSingleQuoteInterpolation : '$' [\p{L}_] [\p{L}\p{N}_]* -> type(SingleQuoteInterpolation) ;
TripleSingleQuoteInterpolationStart : '${' -> type(SingleQuoteInterpolationStart), pushMode(INTERPOLATION) ;
TripleSingleQuoteEscape : Escape -> type(SingleQuoteEscape) ;
TripleSingleQuoteInvalid : ( '\\' | '$' ) -> type(SingleQuoteInvalid) ;

mode INTERPOLATION;
InterpolationEnd : '}' -> popMode ;
InterpolationNestedStart : '{' -> type(Punctuation), pushMode(INTERPOLATION) ;
InterpolationString : ( RawStrings | '"' ( '\\' . | ~["\\\r\n] )* '"' | '\'' ( '\\' . | ~['\\\r\n] )* '\'' ) -> type(RawString) ;
InterpolationLiteral : ( Number | 'true' | 'false' | 'null' ) -> type(Literal) ;
InterpolationPunctuation : Operator -> type(Punctuation) ;
InterpolationType : Types -> type(Type) ;
InterpolationKeyword : Keywords -> type(Keyword) ;
InterpolationIdentifier : Ident -> type(Identifier) ;
InterpolationWhitespace : [ \t\f\r\n]+ -> type(Whitespace) ;
InterpolationInvalid : . -> type(Invalid) ;

fragment RawStrings
  : 'r"""' .*? ( '"""' | EOF ) | 'r\'\'\'' .*? ( '\'\'\'' | EOF )
  | 'r"' ~["\r\n]* '"'? | 'r\'' ~['\r\n]* '\''?
  ;
fragment Escape : '\\' ( 'u' [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] | 'u{' [0-9a-fA-F]+ '}' | 'x' [0-9a-fA-F] [0-9a-fA-F] | ~[\r\nux] ) ;
fragment Number
  : ( [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? | '.' [0-9] [0-9_]* ) ( [eE] [+-]? [0-9]+ )?
  | '0' [xX] [0-9a-fA-F_]+
  ;
fragment Operator
  : '>>>=' | '...?' | '...' | '??=' | '<<=' | '>>=' | '>>>' | '~/=' | '=>' | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '??'
  | '?.' | '?..' | '..' | '++' | '--' | '<<' | '>>' | '~/' | [-+*/%&|^] '=' | [-+*/%&|^~!<>=?:;,.()[\]{}#]
  ;
fragment Types
  : 'void' | 'int' | 'double' | 'num' | 'bool' | 'String' | 'List' | 'Map' | 'Set' | 'Iterable' | 'Object' | 'dynamic'
  | 'Future' | 'Stream' | 'Function' | 'Never' | 'Null' | 'Record' | 'Symbol' | 'Type'
  ;
fragment Keywords
  : 'abstract' | 'as' | 'assert' | 'async' | 'await' | 'base' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue'
  | 'covariant' | 'default' | 'deferred' | 'do' | 'else' | 'enum' | 'export' | 'extends' | 'extension' | 'external'
  | 'factory' | 'final' | 'finally' | 'for' | 'get' | 'hide' | 'if' | 'implements' | 'import' | 'in' | 'interface' | 'is'
  | 'late' | 'library' | 'mixin' | 'new' | 'of' | 'on' | 'operator' | 'part' | 'required' | 'rethrow' | 'return'
  | 'sealed' | 'set' | 'show' | 'static' | 'super' | 'switch' | 'sync' | 'this' | 'throw' | 'try' | 'typedef' | 'var'
  | 'when' | 'while' | 'with' | 'yield'
  ;
fragment Ident : [\p{L}_$] [\p{L}\p{N}_$]* ;

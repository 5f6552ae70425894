lexer grammar KotlinLexer;

// The token types are numbered as KotlinLanguage reads them.
tokens {
  StringStart, RawStringStart, CharStart, EmptyString, Literal, Punctuation, Identifier, Type, Keyword, Invalid,
  Annotation, DocLink, MethodName, Whitespace, LineCommentStart, BlockCommentStart, DocCommentStart, LineCommentContent,
  BlockCommentEnd, BlockCommentContent, StringContent, StringSimpleInterpolation, StringInterpolationStart,
  StringEscape, StringInvalid, StringEnd, RawStringSimpleInterpolation, RawStringInterpolationStart, RawStringContent,
  RawStringEnd, CharEscape, CharInvalid, InterpolationEnd
}

@members {
  private final java.util.ArrayDeque<Boolean> braces = new java.util.ArrayDeque<>();

  private void openBrace(boolean interpolation) {
    braces.push(interpolation);
  }

  private void closeBrace() {
    if (!braces.isEmpty() && braces.pop()) {
      popMode();
    } else {
      setType(Punctuation);
    }
  }
}

RawStringStart : '"""' -> pushMode(RAW_STRING) ;
EmptyString : '""' ;
StringStart : '"' -> pushMode(STRING) ;
CharStart : '\'' -> pushMode(CHAR) ;
LineCommentStart : '//' -> pushMode(LINE_COMMENT) ;
DocCommentStart : '/**' -> pushMode(DOC_COMMENT) ;
EmptyBlockComment : '/**/' -> type(BlockCommentStart) ;
BlockCommentStart : '/*' -> pushMode(BLOCK_COMMENT) ;
Literal
  : 'true' | 'false' | 'null'
  | '0' [xX] [0-9a-fA-F] [0-9a-fA-F_]* [uU]? [lL]?
  | '0' [bB] [01] [01_]* [uU]? [lL]?
  | ( Digits ( '.' Digits )? | '.' Digits ) ( [eE] [+-]? Digits )? ( [fF] | [uU]? [lL]? )
  ;
Annotation : '@' ( [a-zA-Z]+ ':' )? Letter LetterOrDigit* ( '.' Letter LetterOrDigit* )* ;
Type
  : 'Any' | 'Unit' | 'Nothing' | 'Boolean' | 'Byte' | 'Short' | 'Int' | 'Long' | 'Float' | 'Double' | 'Char' | 'String'
  | 'UByte' | 'UShort' | 'UInt' | 'ULong' | 'Array' | 'List' | 'MutableList' | 'Set' | 'MutableSet' | 'Map'
  | 'MutableMap' | 'Number'
  ;
Keyword
  : 'as' | 'as?' | 'break' | 'class' | 'continue' | 'do' | 'else' | 'for' | 'fun' | 'if' | 'in' | '!in' | 'interface'
  | 'is' | '!is' | 'object' | 'package' | 'return' | 'super' | 'this' | 'throw' | 'try' | 'typealias' | 'typeof'
  | 'val' | 'var' | 'when' | 'while' | 'by' | 'catch' | 'constructor' | 'finally' | 'import' | 'init' | 'where'
  | 'abstract' | 'actual' | 'annotation' | 'companion' | 'const' | 'crossinline' | 'data' | 'enum' | 'expect'
  | 'external' | 'final' | 'infix' | 'inline' | 'inner' | 'internal' | 'lateinit' | 'noinline' | 'open' | 'operator'
  | 'out' | 'override' | 'private' | 'protected' | 'public' | 'reified' | 'sealed' | 'suspend' | 'tailrec' | 'vararg'
  ;
MethodName : ( Letter LetterOrDigit* | '`' ~[`\r\n]+ '`' ) {_input.LA(1) == '('}? ;
Identifier : Letter LetterOrDigit* | '`' ~[`\r\n]+ '`' ;
OpenBrace : '{' {openBrace(false);} -> type(Punctuation) ;
InterpolationEnd : '}' {closeBrace();} ;
Punctuation
  : '->' | '::' | '++' | '--' | '&&' | '||' | '..' | '..<' | '?.' | '?:' | '!!' | '===' | '!==' | '=='
  | ( [-+*/%!<>] ) '='
  | [-+*/%!?=<>.,:;()[\]@&|]
  ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

mode LINE_COMMENT;
LineCommentContent : ~[\r\n]+ ;
LineCommentEnd : ( '\r'? '\n' | '\r' ) -> type(Whitespace), popMode ;

mode BLOCK_COMMENT;
NestedBlockCommentStart : '/*' -> type(BlockCommentStart), pushMode(BLOCK_COMMENT) ;
BlockCommentEnd : '*/' -> popMode ;
BlockCommentContent : ( ~[*/] | '*' ~[/*] | '/' ~[*/] )+ | '*' | '/' ;

mode DOC_COMMENT;
NestedDocCommentStart : '/*' -> type(BlockCommentStart), pushMode(BLOCK_COMMENT) ;
DocCommentEnd : '*/' -> type(BlockCommentEnd), popMode ;
DocLink : '[' ~[\]\r\n]+ ']' ;
DocCommentContent : ( ( ~[*/[] | '*' ~[/*[] | '/' ~[*/[] )+ | '*' | '/' | '[' ) -> type(BlockCommentContent) ;

mode STRING;
StringEnd : '"' -> popMode ;
StringSimpleInterpolation : '$' Letter LetterOrDigit* ;
StringInterpolationStart : '${' {openBrace(true);} -> pushMode(DEFAULT_MODE) ;
StringEscape : Escape ;
StringInvalid : '\\' . ;
StringLineBreak : ( '\r'? '\n' | '\r' ) -> type(StringInvalid), popMode ;
StringContent : ( ~[\\"$\r\n] | '$' ~[{\\"\r\n\p{L}_] )+ | '$' ;

mode RAW_STRING;
RawStringEnd : '"""' '"'* -> popMode ;
RawStringSimpleInterpolation : '$' Letter LetterOrDigit* ;
RawStringInterpolationStart : '${' {openBrace(true);} -> pushMode(DEFAULT_MODE) ;
RawStringContent : ( ~["$] | '"' ~["$] | '""' ~["$] | '$' ~[{"\p{L}_] )+ | '"' | '""' | '$' ;

mode CHAR;
CharEnd : '\'' -> type(StringEnd), popMode ;
CharEscape : Escape ;
CharInvalid : '\\' . ;
CharLineBreak : ( '\r'? '\n' | '\r' ) -> type(CharInvalid), popMode ;
CharContent : ~[\\'\r\n]+ -> type(StringContent) ;

fragment Escape : '\\' ( [tbrn'"\\$] | 'u' [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] ) ;
fragment Digits : [0-9] ( [0-9_]* [0-9] )? ;
fragment Letter : [\p{L}_] ;
fragment LetterOrDigit : [\p{L}\p{N}_] ;

lexer grammar JavaLexer;

// The token types are numbered as JavaLanguage reads them (Reserved fills a number it does not use).
tokens {
  StringStart, TextBlockStart, CharStart, EmptyString, Literal, Punctuation, Identifier, Type, Keyword, Annotation,
  MethodName, LineCommentStart, BlockCommentStart, Whitespace, Invalid, DocCommentStart, LineCommentContent,
  BlockCommentEnd, BlockCommentContent, StringEnd, StringInterpolationStart, StringContent, StringEscape, StringInvalid,
  TextBlockEnd, TextBlockInterpolationStart, TextBlockContent, TextBlockEscape, TextBlockInvalid, CharEnd, CharEscape,
  CharInvalid, InterpolationEnd, EmptyChar, Reserved, DocCommentEnd, MarkdownDocCommentStart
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

TextBlockStart : '"""' [ \t\f]* ( '\r'? '\n' | '\r' ) -> pushMode(TEXT_BLOCK) ;
EmptyString : '""' ;
StringStart : '"' -> pushMode(STRING) ;
EmptyChar : '\'\'' ;
CharStart : '\'' -> pushMode(CHAR) ;
MarkdownDocCommentStart : '///' -> pushMode(LINE_COMMENT) ;
LineCommentStart : '//' -> pushMode(LINE_COMMENT) ;
DocCommentStart : '/**' -> pushMode(DOC_COMMENT) ;
EmptyBlockComment : '/**/' -> type(BlockCommentStart) ;
BlockCommentStart : '/*' -> pushMode(BLOCK_COMMENT) ;
Literal
  : 'true' | 'false' | 'null'
  | '0' [xX] [0-9a-fA-F] [0-9a-fA-F_]* ( '.' [0-9a-fA-F_]* )? ( [pP] [+-]? [0-9]+ )? [lLfFdD]?
  | '0' [bB] [01] [01_]* [lL]?
  | ( Digits ( '.' Digits? )? | '.' Digits ) ( [eE] [+-]? Digits )? [lLfFdD]?
  ;
Annotation : '@' [ \t]* JavaLetter JavaLetterOrDigit* ( '.' JavaLetter JavaLetterOrDigit* )* ;
Type : 'boolean' | 'byte' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'void' | 'var' ;
Keyword
  : 'abstract' | 'assert' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'default' | 'do' | 'else'
  | 'enum' | 'extends' | 'final' | 'finally' | 'for' | 'goto' | 'if' | 'implements' | 'import' | 'instanceof'
  | 'interface' | 'native' | 'new' | 'package' | 'private' | 'protected' | 'public' | 'return' | 'static' | 'strictfp'
  | 'super' | 'switch' | 'synchronized' | 'this' | 'throw' | 'throws' | 'transient' | 'try' | 'volatile' | 'while'
  | 'record' | 'sealed' | 'non-sealed' | 'permits' | 'yield'
  ;
MethodName : JavaLetter JavaLetterOrDigit* {_input.LA(1) == '('}? ;
Identifier : JavaLetter JavaLetterOrDigit* ;
OpenBrace : '{' {openBrace(false);} -> type(Punctuation) ;
InterpolationEnd : '}' {closeBrace();} ;
Punctuation
  : '->' | '::' | '++' | '--' | '&&' | '||' | '...' | '<<' | '>>' | '>>>'
  | ( [-+*/%&|^!=<>] | '<<' | '>>' | '>>>' ) '='
  | [-+*/%&|^!~?=<>.,:;()[\]@]
  ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

mode LINE_COMMENT;
LineCommentContent : ~[\r\n]+ ;
LineCommentEnd : ( '\r'? '\n' | '\r' ) -> type(Whitespace), popMode ;

mode BLOCK_COMMENT;
BlockCommentEnd : '*/' -> popMode ;
BlockCommentContent : ( ~'*' | '*' ~'/' )+ | '*' ;

mode DOC_COMMENT;
DocCommentEnd : '*/' -> popMode ;
DocCommentContent : ( ( ~'*' | '*' ~'/' )+ | '*' ) -> type(BlockCommentContent) ;

mode STRING;
StringEnd : '"' -> popMode ;
StringInterpolationStart : '\\{' {openBrace(true);} -> pushMode(DEFAULT_MODE) ;
StringEscape : Escape ;
StringInvalid : '\\' . ;
StringLineBreak : ( '\r'? '\n' | '\r' ) -> type(StringInvalid), popMode ;
StringContent : ~[\\"\r\n]+ ;

mode TEXT_BLOCK;
TextBlockEnd : '"""' -> popMode ;
TextBlockInterpolationStart : '\\{' {openBrace(true);} -> pushMode(DEFAULT_MODE) ;
TextBlockEscape : Escape | '\\' ( '\r'? '\n' | '\r' ) ;
TextBlockInvalid : '\\' . ;
TextBlockContent : ( ~[\\"] | '"' ~["\\] | '""' ~["\\] )+ | '"' | '""' ;

mode CHAR;
CharEnd : '\'' -> popMode ;
CharEscape : Escape ;
CharInvalid : '\\' . ;
CharLineBreak : ( '\r'? '\n' | '\r' ) -> type(CharInvalid), popMode ;
CharContent : ~[\\'\r\n]+ -> type(StringContent) ;

fragment Escape : '\\' ( [btnfrs"'\\] | [0-3]? [0-7]? [0-7] | 'u'+ [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] ) ;
fragment Digits : [0-9] ( [0-9_]* [0-9] )? ;
fragment JavaLetter : [\p{L}$_] ;
fragment JavaLetterOrDigit : [\p{L}\p{N}$_] ;

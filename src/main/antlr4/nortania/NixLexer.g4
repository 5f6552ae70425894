lexer grammar NixLexer;

// The token types are numbered as NixLanguage reads them.
tokens {
  StringStart, IndentedStringStart, Literal, Punctuation, Keyword, Identifier, Whitespace, LineCommentStart,
  BlockCommentStart, Invalid, LineCommentEnd, LineCommentContent, BlockCommentEnd, BlockCommentContent, StringEnd,
  StringEscape, StringInterpolationStart, StringContent, IndentedStringEnd, IndentedStringInterpolationStart,
  IndentedStringEscape, IndentedStringContent, InterpolationEnd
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

StringStart : '"' -> pushMode(STRING) ;
IndentedStringStart : '\'\'' -> pushMode(INDENTED_STRING) ;
Literal
  : 'true' | 'false' | 'null'
  | ( [0-9]+ ( '.' [0-9]* )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )?
  | ( '.' '.'? | '~' | [a-zA-Z0-9._+-]+ )? ( '/' [a-zA-Z0-9._+-]+ )+ '/'?
  | '<' [a-zA-Z0-9._+-]+ ( '/' [a-zA-Z0-9._+-]+ )* '>'
  | [a-zA-Z] [a-zA-Z0-9+.-]* ':' [a-zA-Z0-9%/?:@&=+$,_.!~*'-]+
  ;
LineCommentStart : '#' -> pushMode(LINE_COMMENT) ;
BlockCommentStart : '/*' -> pushMode(BLOCK_COMMENT) ;
InterpolationStart : '${' {openBrace(true);} -> type(StringInterpolationStart), pushMode(DEFAULT_MODE) ;
OpenBrace : '{' {openBrace(false);} -> type(Punctuation) ;
InterpolationEnd : '}' {closeBrace();} ;
Punctuation
  : '==' | '!=' | '<=' | '>=' | '&&' | '||' | '->' | '//' | '++' | '?' | '...'
  | [-+*/<>=!.,:;@()[\]]
  ;
Keyword : 'let' | 'in' | 'with' | 'rec' | 'inherit' | 'if' | 'then' | 'else' | 'assert' | 'or' | 'import' | 'throw' | 'abort' ;
Identifier : [a-zA-Z_] [a-zA-Z0-9_'-]* ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

mode LINE_COMMENT;
LineCommentContent : ~[\r\n]+ ;
LineCommentEnd : ( '\r'? '\n' | '\r' ) -> type(Whitespace), popMode ;

mode BLOCK_COMMENT;
BlockCommentEnd : '*/' -> popMode ;
BlockCommentContent : ( ~'*' | '*' ~'/' )+ | '*' ;

mode STRING;
StringEnd : '"' -> popMode ;
StringEscape : '\\' . ;
StringInterpolationStart : '${' {openBrace(true);} -> pushMode(DEFAULT_MODE) ;
StringContent : ( ~[\\"$] | '$' ~[{"\\] | '$$' )+ | '$' ;

mode INDENTED_STRING;
IndentedStringEscape : '\'\'' ( '$' | '\'' | '\\' . ) ;
IndentedStringEnd : '\'\'' -> popMode ;
IndentedStringInterpolationStart : '${' {openBrace(true);} -> pushMode(DEFAULT_MODE) ;
IndentedStringContent : ( ~['$] | '\'' ~'\'' | '$' ~['{] | '$$' )+ | '$' | '\'' ;

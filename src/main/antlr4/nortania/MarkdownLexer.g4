lexer grammar MarkdownLexer;

// The token types are numbered as MarkdownLanguage reads them (Reserved fills a number it does not use).
tokens {
  FencedCode, Heading, Special, ListMarker, HtmlComment, IndentedCode, AutoLink, StrongEmphasis, StrongStars,
  StrongUnderscores, EmphasisStar, EmphasisUnderscore, Strikethrough, Highlight, Superscript, Subscript, Inserted,
  InlineCode, Escape, Text, HtmlTag, BlockQuote, Whitespace, Math, LinkText, Newline, FootnoteReference, Punctuation,
  LinkDestination, EntityReference, Reserved, LinkTitle, FrontMatter, PlainCharacter
}

@members {
  private boolean atLineEnd() {
    final int c = _input.LA(1);
    return c == '\n' || c == '\r' || c == EOF;
  }

  private boolean afterBlankLine() {
    int newlines = 0;
    for (int i = _tokenStartCharIndex - 1; i >= 0; i--) {
      final char c = _input.getText(org.antlr.v4.runtime.misc.Interval.of(i, i)).charAt(0);
      if (c == '\n') {
        newlines++;
        if (newlines == 2) {
          return true;
        }
      }
      else if (c != '\r' && c != ' ' && c != '\t') {
        return false;
      }
    }
    return true;
  }
}

FrontMatter : {getCharIndex() == 0}? '---' [ \t]* '\r'? '\n' .*? '\n' ( '---' | '...' ) [ \t]* {atLineEnd()}? ;
FencedCode
  : {getCharPositionInLine() == 0}? [ ]* ( '```' .*? ( '\n' [ ]* '```' '`'* | EOF ) | '~~~' .*? ( '\n' [ ]* '~~~' '~'* | EOF ) )
  ;
Heading : {getCharPositionInLine() == 0}? [ ]* '#'+ ( [ \t] ~[\r\n]* )? {atLineEnd()}? ;
HorizontalRule
  : {getCharPositionInLine() == 0}? [ ]* ( '-' [ \t]* '-' [ \t]* '-' [- \t]* | '*' [ \t]* '*' [ \t]* '*' [* \t]* | '___' [_ \t]* ) {atLineEnd()}?
    -> type(Special)
  ;
ListMarker : {getCharPositionInLine() == 0}? [ \t]* ( [-*+] | [0-9]+ [.)] ) [ \t]+ ;
BlockQuote : {getCharPositionInLine() == 0}? [ ]* '>' ~[\r\n]* ;
IndentedCode : {getCharPositionInLine() == 0 && afterBlankLine()}? ( '    ' | '\t' ) ~[\r\n]* ;
HtmlComment : '<!--' .*? ( '-->' | EOF ) ;
AutoLink
  : '<' [a-zA-Z] [a-zA-Z0-9+.-]* ':' ~[ \t<>\r\n]* '>'
  | '<' [a-zA-Z0-9._%+-]+ '@' [a-zA-Z0-9.-]+ '>'
  | ( 'http' 's'? '://' | 'www.' ) ~[ \t<>()\r\n]+
  ;
HtmlTag : '<' '/'? [a-zA-Z] [a-zA-Z0-9-]* ( [ \t] ~[<>\r\n]* )? '/'? '>' ;
StrongEmphasis : '***' ~[* \t\r\n] ( ~[*\r\n] )* '***' ;
StrongStars : '**' ~[* \t\r\n] ( ~[*\r\n] | '*' ~[*\r\n] )* '**' ;
StrongUnderscores : '__' ~[_ \t\r\n] ( ~[_\r\n] | '_' ~[_\r\n] )* '__' ;
EmphasisStar : '*' ~[* \t\r\n] ~[*\r\n]* '*' ;
EmphasisUnderscore : '_' ~[_ \t\r\n] ~[_\r\n]* '_' ;
Strikethrough : '~~' ~[~ \t\r\n] ( ~[~\r\n] | '~' ~[~\r\n] )* '~~' ;
Highlight : '==' ~[= \t\r\n] ( ~[=\r\n] | '=' ~[=\r\n] )* '==' ;
Superscript : '^' ~[^ \t\r\n]+ '^' ;
Subscript : '~' ~[~ \t\r\n]+ '~' ;
Inserted : '++' ~[+ \t\r\n] ( ~[+\r\n] | '+' ~[+\r\n] )* '++' ;
InlineCode : '`' ~[`\r\n]+ '`' | '``' .*? '``' ;
Math : '$$' .*? '$$' | '$' ~[$ \t\r\n] ~[$\r\n]* '$' ;
Escape : '\\' [!-/:-@[-`{-~] ;
EntityReference : '&' ( [a-zA-Z] [a-zA-Z0-9]* | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+ ) ';' ;
TaskMarker : '[' [ xX] ']' -> type(Special) ;
FootnoteReference : '[^' ~[\]\r\n]+ ']' ;
InlineLinkText : '!'? '[' ~[\]\r\n]* ']' {_input.LA(1) == '('}? -> type(LinkText), pushMode(LINK_DESTINATION) ;
LinkText : '!'? '[' ~[\]\r\n]* ']' ;
Punctuation : '|' ;
Text : TextChar+ ( '_'+ TextChar+ )* ;
Whitespace : [ \t]+ ;
Newline : '\r'? '\n' | '\r' ;
PlainCharacter : . ;

mode LINK_DESTINATION;
LinkOpen : '(' -> type(Punctuation) ;
LinkClose : ')' -> type(Punctuation), popMode ;
LinkWhitespace : [ \t]+ -> type(Whitespace) ;
LinkTitle : '"' ~["\r\n]* '"' | '\'' ~['\r\n]* '\'' ;
LinkDestination : '<' ~[>\r\n]* '>' | ~[ \t()"'\r\n] ~[ \t)"'\r\n]* ;
LinkEnd : ( '\r'? '\n' | '\r' ) -> type(Newline), popMode ;
LinkInvalid : . -> type(PlainCharacter), popMode ;

fragment TextChar : ~[*_`[\]!<&\\~=^$|+ \t\r\n] ;

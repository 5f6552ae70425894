lexer grammar ForthLexer;

// The token types are numbered as ForthLanguage reads them.
tokens { Literal, Punctuation, Identifier, Whitespace, LineComment, ParenComment, Invalid }

@members {
  private boolean atWordEnd() {
    final int next = _input.LA(1);
    return next == org.antlr.v4.runtime.IntStream.EOF || next == ' ' || next == '\t' || next == '\f' || next == '\r' || next == '\n';
  }
}

Literal
  : [+-]? [0-9]+ ( '.' [0-9]* )? ( [eE] [+-]? [0-9]+ )? { atWordEnd() }?
  | [$#%&] [+-]? [0-9a-fA-F]+ { atWordEnd() }?
  | '\'' ~[ \t\r\n] '\'' { atWordEnd() }?
  | ( [.sScC] '"' | 'abort"' | 'ABORT"' ) [ \t] ~["\r\n]* '"'?
  | [.] '(' [ \t] ~[)\r\n]* ')'?
  | 'true' | 'false' | 'TRUE' | 'FALSE'
  ;
Punctuation : ( [:;[\]] | '[\']' | '[char]' | '[CHAR]' ) { atWordEnd() }? ;
Identifier : ~[ \t\f\r\n]+ ;
Whitespace : [ \t\f\r\n]+ ;
LineComment : '\\' ( [ \t] ~[\r\n]* )? { atWordEnd() }? ;
ParenComment : '(' ( [ \t\r\n] ~[)]* ')'? )? { atWordEnd() }? ;

lexer grammar MumpsLexer;

options { caseInsensitive = true; }

// The token types are numbered as MumpsLanguage reads them.
tokens { Label, String, Literal, Punctuation, Keyword, Identifier, Whitespace, Comment, Invalid }

@members {
  private boolean commandExpected = true;
  private boolean afterCommand;

  // a single space after a command starts its arguments, a line break or another space ends them
  private void whitespace() {
    final String text = getText();
    commandExpected = !afterCommand || text.length() > 1 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0;
    afterCommand = false;
  }
}

Label : {getCharPositionInLine() == 0}? ( [%a-z] [a-z0-9]* | [0-9]+ ) ;
String : '"' ( '""' | ~["\r\n] )* '"'? ;
Literal : ( [0-9]+ ( '.' [0-9]* )? | '.' [0-9]+ ) ( 'e' [+-]? [0-9]+ )? ;
Comment : ';' ~[\r\n]* ;
Command
  : {commandExpected}? ( 'break' | 'b' | 'close' | 'c' | 'do' | 'd' | 'else' | 'e' | 'for' | 'f' | 'goto' | 'g' | 'halt' | 'hang' | 'h'
  | 'if' | 'i' | 'job' | 'j' | 'kill' | 'k' | 'lock' | 'l' | 'merge' | 'm' | 'new' | 'n' | 'open' | 'o' | 'quit' | 'q'
  | 'read' | 'r' | 'set' | 's' | 'tcommit' | 'tc' | 'trestart' | 'tre' | 'trollback' | 'tro' | 'tstart' | 'ts'
  | 'use' | 'u' | 'view' | 'v' | 'write' | 'w' | 'xecute' | 'x' | 'zwrite' | 'zw' | 'zbreak' | 'zb' ) {afterCommand = true; commandExpected = false;} -> type(Keyword)
  ;
Keyword : '$' [a-z]+ ;
Identifier : '$$' [%a-z] [a-z0-9]* | '^'? [%a-z] [a-z0-9]* ;
Punctuation : '\'=' | '\'<' | '\'>' | '\'[' | '\']' | ']]' | '**' | [-+*/\\#_'<>=[\]&!?@(),:.^] ;
Whitespace : [ \t\f\r\n]+ {whitespace();} ;
Invalid : . ;

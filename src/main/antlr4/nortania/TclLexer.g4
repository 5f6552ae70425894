/** Tcl lexer for syntax highlighting; token types are mapped in TclLanguage. */
lexer grammar TclLexer;

tokens {
  SHEBANG, COMMENT_START, WHITESPACE, STRING_START, LITERAL, KEYWORD, IDENTIFIER, VARIABLE,
  LINE_CONTINUATION, ESCAPE, PUNCTUATION, COMMENT_END, COMMENT_CONTENT, STRING_END, STRING_CONTENT,
  STRING_ESCAPE, ERROR_CHAR
}

@members {
  private boolean commandStart = true;

  @Override
  public Token emit() {
    final Token token = super.emit();
    switch (token.getType()) {
      case WHITESPACE -> commandStart |= token.getText().indexOf('\n') >= 0;
      case LINE_CONTINUATION, COMMENT_START, COMMENT_CONTENT -> { }
      case COMMENT_END -> commandStart = true;
      case PUNCTUATION -> commandStart = token.getText().equals(";") || token.getText().equals("[") || token.getText().equals("{");
      default -> commandStart = false;
    }
    return token;
  }
}

SHEBANG : { _tokenStartCharIndex == 0 }? '#!' ~[\r\n]* ;

COMMENT_START : { commandStart }? '#' -> pushMode(COMMENT) ;

WHITESPACE : [ \t\r\n\f]+ ;

STRING_START : '"' -> pushMode(STRING) ;

LITERAL
  : [-+]? [0-9]+ ( '.' [0-9]* )? ( [eE] [+-]? [0-9]+ )?
  | [-+]? '0' [xX] [0-9a-fA-F]+
  ;

KEYWORD
  : 'after' | 'append' | 'array' | 'break' | 'catch' | 'close' | 'concat' | 'continue' | 'dict' | 'else'
  | 'elseif' | 'error' | 'eval' | 'exec' | 'exit' | 'expr' | 'file' | 'for' | 'foreach' | 'format'
  | 'gets' | 'global' | 'if' | 'incr' | 'info' | 'join' | 'lappend' | 'lassign' | 'lindex' | 'linsert'
  | 'list' | 'llength' | 'lrange' | 'lreplace' | 'lsearch' | 'lset' | 'lsort' | 'namespace' | 'open'
  | 'package' | 'proc' | 'puts' | 'read' | 'regexp' | 'regsub' | 'rename' | 'return' | 'set' | 'source'
  | 'split' | 'string' | 'switch' | 'then' | 'throw' | 'try' | 'unset' | 'uplevel' | 'upvar'
  | 'variable' | 'while'
  ;

IDENTIFIER : [a-zA-Z_:\-] [a-zA-Z0-9_:.\-]* | [\u0080-\uFFFE]+ ;

VARIABLE : '$' ( '::'? [a-zA-Z0-9_]+ ( '::' [a-zA-Z0-9_]+ )* ( '(' ~[)\r\n]* ')' )? | '{' ~[}]* '}' ) ;

LINE_CONTINUATION : '\\' '\r'? '\n' -> skip ;

ESCAPE : '\\' ( 'x' [0-9a-fA-F]+ | 'u' [0-9a-fA-F]+ | [0-7]+ | . ) ;

PUNCTUATION : [[\]{};#] | [-+*/%<>=!&|^~?:(),.@]+ ;

ERROR_CHAR : . ;

mode COMMENT;

COMMENT_END : '\r'? '\n' -> popMode ;

COMMENT_CONTENT : ( '\\' '\r'? '\n' | '\\' . | ~[\\\r\n] )+ | '\\' ;

mode STRING;

STRING_END : '"' -> popMode ;

STRING_VARIABLE : '$' ( '::'? [a-zA-Z0-9_]+ ( '::' [a-zA-Z0-9_]+ )* ( '(' ~[)\r\n]* ')' )? | '{' ~[}]* '}' ) -> type(VARIABLE) ;

STRING_ESCAPE : '\\' ( 'x' [0-9a-fA-F]+ | 'u' [0-9a-fA-F]+ | [0-7]+ | . ) ;

STRING_CONTENT : ~["\\$]+ | '$' ;

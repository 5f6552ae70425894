lexer grammar CssLexer;

// The token types are numbered as CssLanguage reads them.
tokens { String, Literal, Punctuation, Keyword, Identifier, Whitespace, Comment, Invalid }

String : '"' ( '\\' . | ~["\\\r\n] )* '"'? | '\'' ( '\\' . | ~['\\\r\n] )* '\''? ;
Literal
  : [+-]? ( [0-9]+ ( '.' [0-9]+ )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )? ( [a-zA-Z]+ | '%' )?
  | '#' [0-9a-fA-F]+
  | 'U+' [0-9a-fA-F?]+ ( '-' [0-9a-fA-F]+ )?
  ;
Punctuation : '~=' | '|=' | '^=' | '$=' | '*=' | '::' | [{}()[\];:,.>+~*=/|&!%^$] ;
Keyword : '@' '-'? [\p{L}_] [\p{L}\p{N}_-]* | '!' [ \t]* 'important' ;
Identifier : '-'* [\p{L}_\\] ( [\p{L}\p{N}_-] | '\\' . )* | '#' [\p{L}_-] [\p{L}\p{N}_-]* | '--' [\p{L}\p{N}_-]* ;
Whitespace : [ \t\f\r\n]+ ;
Comment : '/*' .*? ( '*/' | EOF ) | '<!--' | '-->' ;
Invalid : . ;

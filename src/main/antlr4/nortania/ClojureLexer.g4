lexer grammar ClojureLexer;

// The token types are numbered as ClojureLanguage reads them.
tokens { Comment, String, Literal, Punctuation, Identifier, Whitespace, Invalid }

Comment : ';' ~[\r\n]* | '#!' ~[\r\n]* | '#_' ;
String : '#'? '"' ( '\\' . | ~["\\] )* '"'? ;
Literal
  : [+-]? [0-9]+ ( '.' [0-9]* )? ( [eE] [+-]? [0-9]+ )? [MN]?
  | [+-]? [0-9]+ '/' [0-9]+
  | [+-]? '0' [xX] [0-9a-fA-F]+
  | [+-]? [0-9]+ [rR] [0-9a-zA-Z]+
  | 'nil' | 'true' | 'false'
  | '::'? ':' SymbolChar+
  | '\\' ( 'newline' | 'space' | 'tab' | 'formfeed' | 'backspace' | 'return' | 'u' [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] | ~[ \t\r\n] )
  ;
Punctuation : [()[\]{}'`~^@] | '~@' | '#{' | '#(' | '#\'' | '#?' | '#?@' | '#^' | '#' ;
Identifier : SymbolStart SymbolChar* ;
Whitespace : [ \t\f\r\n,]+ ;
Invalid : . ;

fragment SymbolStart : ~[ \t\f\r\n,()[\]{}"';`~^@:\\#0-9] | ':' ;
fragment SymbolChar : ~[ \t\f\r\n,()[\]{}"';`~^@\\] ;

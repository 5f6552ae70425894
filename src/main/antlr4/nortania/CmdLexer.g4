lexer grammar CmdLexer;

options { caseInsensitive = true; }

// The token types are numbered as CmdLanguage reads them.
tokens { Comment, Parameter, Variable, StringStart, Literal, Punctuation, Keyword, Identifier, Whitespace, StringText, StringParameter, StringVariable, StringEnd, Invalid }

Comment : '::' ~[\r\n]* | 'rem' ( [ \t] ~[\r\n]* )? | '@rem' ( [ \t] ~[\r\n]* )? ;
Parameter : '%%' [a-z] | '%' '~' [fdpnxsatz$]* ( ':' [a-z_0-9]+ )? [0-9a-z] | '%' [0-9*] | '/' [a-z?] [a-z0-9]* ;
Variable : '%' [a-z_0-9#$'()*+,\-.?@[\]`{}~]+ ( ':' ~[%\r\n]* )? '%' | '!' [a-z_0-9]+ '!' ;
StringStart : '"' -> pushMode(STRING_MODE) ;
Literal : [0-9]+ | 'on' | 'off' | 'nul' | 'con' ;
Punctuation : [@=<>|&()^,;] | '==' | '>>' | '&&' | '||' | '2>' | '2>&1' | ':' [a-z_0-9]+ ;
Keyword
  : 'if' | 'else' | 'not' | 'exist' | 'defined' | 'errorlevel' | 'equ' | 'neq' | 'lss' | 'leq' | 'gtr' | 'geq' | 'for'
  | 'in' | 'do' | 'goto' | 'call' | 'exit' | 'set' | 'setlocal' | 'endlocal' | 'echo' | 'shift' | 'pause' | 'cd' | 'pushd'
  | 'popd' | 'start' | 'copy' | 'move' | 'del' | 'mkdir' | 'md' | 'rmdir' | 'rd' | 'type' | 'cls' | 'title' | 'eof'
  | 'enabledelayedexpansion' | 'enableextensions'
  ;
Identifier : [\p{L}\p{N}_.\\~$\-+*/?]+ ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

mode STRING_MODE;
StringEnd : '"' -> popMode ;
StringParameter : ( '%' '~' [fdpnxsatz$]* [0-9a-z] | '%' [0-9*] | '%%' [a-z] ) -> type(StringParameter) ;
StringVariable : '%' [a-z_0-9#$'()*+,\-.?@[\]`{}~]+ ( ':' ~[%"\r\n]* )? '%' | '!' [a-z_0-9]+ '!' ;
StringNewline : ( '\r'? '\n' | '\r' ) -> type(Whitespace), popMode ;
StringText : ~["%!\r\n]+ | [%!] ;

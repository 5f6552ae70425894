lexer grammar LuaLexer;

// The token types are numbered as LuaLanguage reads them.
tokens { String, Literal, Punctuation, Type, Keyword, Identifier, Whitespace, LineComment, BlockComment, Invalid }

String
  : '"' ( '\\' ( '\r'? '\n' | . ) | ~[\\"\r\n] )* '"'?
  | '\'' ( '\\' ( '\r'? '\n' | . ) | ~[\\'\r\n] )* '\''?
  | LongBracket
  ;
Literal
  : 'true' | 'false' | 'nil'
  | '0' [xX] ( [0-9a-fA-F]+ ( '.' [0-9a-fA-F]* )? | '.' [0-9a-fA-F]+ ) ( [pP] [+-]? [0-9]+ )?
  | ( [0-9]+ ( '.' [0-9]* )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )?
  ;
BlockComment : '--' LongBracket ;
LineComment : '--' ~[\r\n]* ;
Punctuation : '...' | '..' | '==' | '~=' | '<=' | '>=' | '<<' | '>>' | '//' | '::' | [-+*/%^#&~|<>=(){}[\];:,.] ;
Type : 'string' | 'table' | 'math' | 'io' | 'os' | 'coroutine' | 'utf8' | 'debug' | 'package' | 'bit32' ;
Keyword
  : 'and' | 'break' | 'do' | 'else' | 'elseif' | 'end' | 'for' | 'function' | 'goto' | 'if' | 'in' | 'local'
  | 'not' | 'or' | 'repeat' | 'return' | 'then' | 'until' | 'while'
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

fragment LongBracket
  : '[[' .*? ( ']]' | EOF )
  | '[=[' .*? ( ']=]' | EOF )
  | '[==[' .*? ( ']==]' | EOF )
  | '[===[' .*? ( ']===]' | EOF )
  | '[====[' .*? ( ']====]' | EOF )
  ;

lexer grammar PerlLexer;

// The token types are numbered as PerlLanguage reads them.
tokens { Shebang, LineComment, Pod, String, Literal, Punctuation, Keyword, Identifier, Whitespace, Invalid }

Shebang : {getCharIndex() == 0}? '#!' ~[\r\n]* ;
LineComment : '#' ~[\r\n]* ;
Pod : {getCharPositionInLine() == 0}? '=' [a-zA-Z] .*? ( '\n=cut' ~[\r\n]* | EOF ) ;
String
  : '"' ( '\\' . | ~[\\"] )* '"'?
  | '\'' ( '\\' . | ~[\\'] )* '\''?
  | '`' ( '\\' . | ~[\\`] )* '`'?
  | ( 'qq' | 'qw' | 'qx' | 'qr' | 'q' | 'm' ) [ \t]* Quoted [a-z]*
  | ( 's' | 'tr' | 'y' ) ( '/' ( '\\' . | ~[\\/] )* '/' ( '\\' . | ~[\\/] )* '/' | '{' ~'}'* '}' [ \t]* '{' ~'}'* '}' ) [a-z]*
  ;
Literal
  : '0' [xX] [0-9a-fA-F_]+
  | '0' [bB] [01_]+
  | ( [0-9] [0-9_]* ( '.' [0-9_]* )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )?
  | '__FILE__' | '__LINE__' | '__PACKAGE__' | 'undef'
  ;
Punctuation
  : '=>' | '->' | '++' | '--' | '**' | '=~' | '!~' | '==' | '!=' | '<=>' | '<=' | '>=' | '&&' | '||' | '//' | '..' | '...'
  | '::' | '<<' | '>>' | ( [-+*/.%&|^x] | '**' | '&&' | '||' | '//' | '<<' | '>>' ) '='
  | [-+*/%.&|^~!?<>=,;:\\(){}[\]]
  ;
Keyword
  : 'my' | 'our' | 'local' | 'state' | 'sub' | 'package' | 'use' | 'no' | 'require' | 'if' | 'elsif' | 'else' | 'unless'
  | 'while' | 'until' | 'for' | 'foreach' | 'do' | 'last' | 'next' | 'redo' | 'return' | 'goto' | 'and' | 'or' | 'not'
  | 'xor' | 'eq' | 'ne' | 'lt' | 'gt' | 'le' | 'ge' | 'cmp' | 'BEGIN' | 'END' | 'print' | 'printf' | 'say' | 'die'
  | 'warn' | 'eval' | 'defined' | 'ref' | 'bless' | 'wantarray' | 'shift' | 'push' | 'pop' | 'unshift' | 'splice'
  | 'keys' | 'values' | 'each' | 'delete' | 'exists' | 'scalar' | 'open' | 'close' | 'chomp' | 'split' | 'join'
  | 'map' | 'grep' | 'sort' | 'length' | 'exit' | 'x'
  ;
Identifier
  : [$@%&] '#'? [{]? ( [a-zA-Z_] [a-zA-Z0-9_]* ( '::' [a-zA-Z_] [a-zA-Z0-9_]* )* | [0-9]+ | [_&!@/\\,;.0] ) [}]?
  | [a-zA-Z_] [a-zA-Z0-9_]* ( '::' [a-zA-Z_] [a-zA-Z0-9_]* )*
  ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

fragment Quoted
  : '(' ~')'* ')'
  | '{' ~'}'* '}'
  | '[' ~']'* ']'
  | '<' ~'>'* '>'
  | '/' ( '\\' . | ~[\\/] )* '/'
  | '|' ( '\\' . | ~[\\|] )* '|'
  | '!' ( '\\' . | ~[\\!] )* '!'
  ;

lexer grammar CrystalLexer;

// The token types are numbered as CrystalLanguage reads them.
tokens { Newline, Comment, String, Literal, Punctuation, Keyword, Identifier, Interpolation, Whitespace, Invalid }

Newline : ( '\r'? '\n' | '\r' )+ ;
Comment : '#' ~[\r\n]* ;
StringStart : '"' -> type(String), pushMode(STRING_MODE) ;
CharLiteral : '\'' ( '\\' ( 'u' [0-9a-fA-F]+ | ~[\r\n] ) | ~['\\\r\n] ) '\'' -> type(String) ;
Literal
  : ( [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [+-]? [0-9]+ )? | '0x' [0-9a-fA-F_]+ | '0b' [01_]+ | '0o' [0-7_]+ )
    ( '_'? [iuf] [0-9]+ )?
  | 'true' | 'false' | 'nil'
  | ':' [\p{L}_] [\p{L}\p{N}_]* [?!=]?
  | ':' '"' ~["\r\n]* '"'
  ;
Punctuation
  : '**' | '==' | '===' | '!=' | '=~' | '!~' | '<=' | '>=' | '<=>' | '<<' | '>>' | '&&' | '||' | '->' | '=>' | '::' | '..' | '...'
  | '&.' | [-+*/%&|^<>=!] '=' | [-+*/%&|^~!<>=?:;,.()[\]{}@$\\]
  ;
Keyword
  : 'abstract' | 'alias' | 'annotation' | 'as' | 'as?' | 'asm' | 'begin' | 'break' | 'case' | 'class' | 'def' | 'do'
  | 'else' | 'elsif' | 'end' | 'ensure' | 'enum' | 'extend' | 'for' | 'fun' | 'if' | 'in' | 'include' | 'instance_sizeof'
  | 'is_a?' | 'lib' | 'macro' | 'module' | 'next' | 'of' | 'offsetof' | 'out' | 'pointerof' | 'private' | 'protected'
  | 'require' | 'rescue' | 'responds_to?' | 'return' | 'select' | 'self' | 'sizeof' | 'struct' | 'super' | 'then' | 'type'
  | 'typeof' | 'uninitialized' | 'union' | 'unless' | 'until' | 'verbatim' | 'when' | 'while' | 'with' | 'yield'
  ;
Identifier : ( '@@' | '@' | '$' )? [\p{L}_] [\p{L}\p{N}_]* [?!]? ;
Whitespace : [ \t\f]+ | '\\' '\r'? '\n' ;
Invalid : . ;

mode STRING_MODE;
StringEnd : '"' -> type(String), popMode ;
Interpolation : '#{' ~[}"\r\n]* '}' ;
StringText : ( ~["\\#]+ | '#' | '\\' . ) -> type(String) ;

lexer grammar PascalLexer;

options { caseInsensitive = true; }

// The token types are numbered as PascalLanguage reads them.
tokens { String, Literal, Punctuation, Type, Keyword, Identifier, Whitespace, LineComment, BlockComment, Invalid }

String
  : ( '\'' ( '\'\'' | ~['\r\n] )* '\'' | '#' ( [0-9]+ | '$' [0-9a-f]+ ) )+
  | '\'' ( '\'\'' | ~['\r\n] )*
  ;
Literal
  : 'true' | 'false' | 'nil'
  | '$' [0-9a-f]+
  | '&' [0-7]+
  | '%' [01]+
  | [0-9]+ ( '.' [0-9]+ )? ( 'e' [+-]? [0-9]+ )?
  ;
LineComment : '//' ~[\r\n]* ;
BlockComment : '{' ~'}'* '}'? | '(*' .*? ( '*)' | EOF ) ;
Punctuation : ':=' | '<>' | '<=' | '>=' | '..' | '+=' | '-=' | '*=' | '/=' | '**' | [-+*/=<>@^.,:;()[\]] ;
Type
  : 'integer' | 'cardinal' | 'shortint' | 'smallint' | 'longint' | 'int64' | 'byte' | 'word' | 'longword' | 'qword'
  | 'real' | 'single' | 'double' | 'extended' | 'currency' | 'comp' | 'boolean' | 'char' | 'ansichar' | 'widechar'
  | 'string' | 'shortstring' | 'ansistring' | 'widestring' | 'unicodestring' | 'pchar' | 'pointer' | 'variant' | 'text'
  ;
Keyword
  : 'and' | 'array' | 'as' | 'asm' | 'begin' | 'case' | 'class' | 'const' | 'constructor' | 'destructor' | 'div' | 'do'
  | 'downto' | 'else' | 'end' | 'except' | 'exports' | 'file' | 'finalization' | 'finally' | 'for' | 'function' | 'goto'
  | 'if' | 'implementation' | 'in' | 'inherited' | 'initialization' | 'inline' | 'interface' | 'is' | 'label' | 'library'
  | 'mod' | 'not' | 'object' | 'of' | 'or' | 'out' | 'packed' | 'procedure' | 'program' | 'property' | 'raise' | 'record'
  | 'repeat' | 'resourcestring' | 'set' | 'shl' | 'shr' | 'then' | 'threadvar' | 'to' | 'try' | 'type' | 'unit' | 'until'
  | 'uses' | 'var' | 'while' | 'with' | 'xor' | 'private' | 'protected' | 'public' | 'published' | 'virtual' | 'override'
  | 'abstract' | 'overload' | 'forward' | 'external' | 'exit' | 'break' | 'continue' | 'self' | 'result'
  ;
Identifier : '&'? [a-z_] [a-z0-9_]* ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

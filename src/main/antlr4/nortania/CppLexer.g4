lexer grammar CppLexer;

// The token types are numbered as CppLanguage reads them.
tokens {
  Directive, RawString, StringStart, CharStart, Literal, Punctuation, Type, Keyword, Identifier, Whitespace, LineComment,
  BlockComment, StringEnd, StringText, StringEscape, StringInvalid, CharText, CharEscape, CharInvalid, Invalid
}

Directive
  : '#' [ \t]* 'include' [ \t]* ( '<' ~[>\r\n]* '>' )?
  | '#' [ \t]* [a-z_]+
  ;
RawString : Prefix? 'R"(' .*? ')"' ;
StringStart : Prefix? '"' -> pushMode(STRING_MODE) ;
CharStart : Prefix? '\'' -> pushMode(CHAR_MODE) ;
Literal
  : ( [0-9] ( '\''? [0-9a-fA-F] )* ( '.' [0-9]* )? | '.' [0-9]+ ) ( [eEpP] [+-]? [0-9]+ )? [uUlLfF]*
  | '0' [xXbB] [0-9a-fA-F']+ [uUlL]*
  | 'true' | 'false' | 'nullptr' | 'NULL'
  ;
Punctuation
  : '->*' | '->' | '::' | '...' | '<<=' | '>>=' | '<=>' | '++' | '--' | '&&' | '||' | '<<' | '>>' | '.*'
  | [-+*/%&|^<>=!] '=' | [-+*/%&|^~!<>=?:;,.()[\]{}#]
  ;
Type
  : 'auto' | 'bool' | 'char' | 'char8_t' | 'char16_t' | 'char32_t' | 'double' | 'float' | 'int' | 'long' | 'short'
  | 'signed' | 'unsigned' | 'void' | 'wchar_t' | 'size_t' | 'ssize_t' | 'ptrdiff_t' | 'int8_t' | 'int16_t' | 'int32_t'
  | 'int64_t' | 'uint8_t' | 'uint16_t' | 'uint32_t' | 'uint64_t' | 'intptr_t' | 'uintptr_t' | 'FILE'
  ;
Keyword
  : 'alignas' | 'alignof' | 'asm' | 'break' | 'case' | 'catch' | 'class' | 'concept' | 'const' | 'consteval' | 'constexpr'
  | 'constinit' | 'const_cast' | 'continue' | 'co_await' | 'co_return' | 'co_yield' | 'decltype' | 'default' | 'delete'
  | 'do' | 'dynamic_cast' | 'else' | 'enum' | 'explicit' | 'export' | 'extern' | 'final' | 'for' | 'friend' | 'goto'
  | 'if' | 'inline' | 'mutable' | 'namespace' | 'new' | 'noexcept' | 'operator' | 'override' | 'private' | 'protected'
  | 'public' | 'register' | 'reinterpret_cast' | 'requires' | 'restrict' | 'return' | 'sizeof' | 'static'
  | 'static_assert' | 'static_cast' | 'struct' | 'switch' | 'template' | 'this' | 'thread_local' | 'throw' | 'try'
  | 'typedef' | 'typeid' | 'typename' | 'union' | 'using' | 'virtual' | 'volatile' | 'while'
  ;
Identifier : [\p{L}_$] [\p{L}\p{N}_$]* ;
Whitespace : [ \t\f\r\n]+ | '\\' '\r'? '\n' ;
LineComment : '//' ( '\\' '\r'? '\n' | ~[\r\n] )* ;
BlockComment : '/*' .*? ( '*/' | EOF ) ;
Invalid : . ;

fragment Prefix : 'u8' | [uUL] ;

mode STRING_MODE;
StringEnd : '"' -> popMode ;
StringText : ~["\\\r\n]+ ;
StringEscape : '\\' ( [abfnrtv'"?\\] | [0-7] [0-7]? [0-7]? | 'x' [0-9a-fA-F]+ | 'u' [0-9a-fA-F]+ | 'U' [0-9a-fA-F]+ | '\r'? '\n' ) ;
StringInvalid : '\\' ~[abfnrtv'"?\\0-7xuU\r\n] ? ;
StringNewline : ( '\r'? '\n' | '\r' ) -> type(StringInvalid), popMode ;

mode CHAR_MODE;
CharText : ~['\\\r\n]+ ;
CharEnd : '\'' -> type(CharText), popMode ;
CharEscape : '\\' ( [abfnrtv'"?\\] | [0-7] [0-7]? [0-7]? | 'x' [0-9a-fA-F]+ | 'u' [0-9a-fA-F]+ | 'U' [0-9a-fA-F]+ ) ;
CharInvalid : '\\' ~[abfnrtv'"?\\0-7xuU\r\n] ? ;
CharNewline : ( '\r'? '\n' | '\r' ) -> type(CharInvalid), popMode ;

lexer grammar AntlrLexer;

// The token types are numbered as AntlrLanguage reads them.
tokens {
  StringStart, CharSetStart, ActionStart, Punctuation, Keyword, Identifier, Whitespace, LineComment, BlockComment,
  StringText, StringEnd, StringEscape, StringInvalid, CharSetText, CharSetEnd, CharSetEscape, CharSetInvalid,
  ActionText, ActionNestedStart, ActionEnd, ActionString, ActionChar, ActionWhitespace, ActionComment, ActionEscape,
  ActionUnterminated, Invalid
}

StringStart : '\'' -> pushMode(STRING_MODE) ;
CharSetStart : '[' -> pushMode(CHARSET_MODE) ;
ActionStart : '{' -> pushMode(ACTION_MODE) ;
Punctuation : '->' | '+=' | '..' | '::' | [:;|()?*+~=<>,.#$!^] ;
Keyword
  : 'grammar' | 'lexer' | 'parser' | 'fragment' | 'options' | 'tokens' | 'channels' | 'mode' | 'import' | 'returns'
  | 'locals' | 'throws' | 'catch' | 'finally' | 'skip' | 'more' | 'type' | 'channel' | 'pushMode' | 'popMode' | 'EOF'
  | '@' [\p{L}_] [\p{L}\p{N}_]* ( '::' [\p{L}_] [\p{L}\p{N}_]* )?
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* ;
Whitespace : [ \t\f\r\n]+ ;
LineComment : '//' ~[\r\n]* ;
BlockComment : '/*' .*? ( '*/' | EOF ) ;
Invalid : . ;

mode STRING_MODE;
StringEnd : '\'' -> popMode ;
StringText : ~['\\\r\n]+ ;
StringEscape : '\\' ( [btnfr"'\\] | 'u' [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] | 'u{' [0-9a-fA-F]+ '}' | 'p{' ~[}\r\n]* '}' | 'P{' ~[}\r\n]* '}' ) ;
StringInvalid : '\\' ~[btnfr"'\\upP\r\n]? ;
StringNewline : ( '\r'? '\n' | '\r' ) -> type(StringInvalid), popMode ;

mode CHARSET_MODE;
CharSetEnd : ']' -> popMode ;
CharSetText : ~[\]\\\r\n]+ ;
CharSetEscape : '\\' ( [btnfr\-\]\\[^] | 'u' [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] [0-9a-fA-F] | 'u{' [0-9a-fA-F]+ '}' | 'p{' ~[}\r\n]* '}' | 'P{' ~[}\r\n]* '}' ) ;
CharSetInvalid : '\\' ~[btnfr\-\]\\[^upP\r\n]? ;
CharSetNewline : ( '\r'? '\n' | '\r' ) -> type(CharSetInvalid), popMode ;

mode ACTION_MODE;
ActionNestedStart : '{' -> pushMode(ACTION_MODE) ;
ActionEnd : '}' -> popMode ;
ActionString : '"' ( '\\' ~[\r\n] | ~["\\\r\n] )* '"' ;
ActionChar : '\'' ( '\\' ~[\r\n] | ~['\\\r\n] )* '\'' ;
ActionUnterminated : '"' ( '\\' ~[\r\n] | ~["\\\r\n] )* | '\'' ( '\\' ~[\r\n] | ~['\\\r\n] )* ;
ActionWhitespace : [ \t\f\r\n]+ ;
ActionComment : '//' ~[\r\n]* | '/*' .*? ( '*/' | EOF ) ;
ActionEscape : '\\' . ;
ActionText : ~[{}"'/\\ \t\f\r\n]+ | '/' ;

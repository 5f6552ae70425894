lexer grammar ErbLexer;

// The token types are numbered as ErbLanguage reads them; HTML content and tags around embedded Ruby (<% ... %>).
tokens {
  ErbOpen, TagOpen, EndTagOpen, Comment, Declaration, ContentPunctuation, Text, FrontMatter, Entity, CData, Whitespace,
  TagClose, AttributeName, Equals, TagWhitespace, TagSlash, QuotedValue, UnquotedValue, TagNewline, TagInvalid,
  TagErbOpen, RubyText, ErbClose, RubyString, RubyPunctuation, RubyInvalid, RubyIdentifier, Unused28, Unused29,
  RubyKeyword, RubySymbol, RubyOperator, Unused33, RubyInstanceVariable, Unused35, RubyWhitespace, RubyConstant,
  Unused38, RubyBracket, RubyGlobal, RubyNumber, RubyNewline
}

Comment : '<!--' .*? ( '-->' | EOF ) | '<%#' .*? ( '%>' | EOF ) ;
ErbOpen : '<%' [=\-]? -> pushMode(ERB) ;
EscapedErb : '<%%' -> type(Text) ;
CData : '<![CDATA[' .*? ( ']]>' | EOF ) ;
Declaration : '<!' ~[>]* '>'? | '<?' .*? ( '?>' | EOF ) ;
EndTagOpen : '</' TagName -> pushMode(TAG) ;
TagOpen : '<' TagName -> pushMode(TAG) ;
FrontMatter : {getCharPositionInLine() == 0}? '---' [ \t]* ;
Entity : '&' ( [a-zA-Z] [a-zA-Z0-9]* | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+ ) ';' ;
ContentPunctuation : [<>&] ;
Text : ~[<>& \t\f\r\n]+ ;
Whitespace : [ \t\f\r\n]+ ;

mode TAG;
TagClose : '>' -> popMode ;
TagSlash : '/>' -> popMode ;
TagErbOpen : '<%' [=\-]? -> pushMode(ERB) ;
AttributeName : [\p{L}_:@] [\p{L}\p{N}_:.\-@]* ;
Equals : '=' ;
QuotedValue : '"' ~["]* '"' | '\'' ~[']* '\'' ;
UnquotedValue : ~[ \t\f\r\n"'=<>`]+ ;
TagWhitespace : [ \t\f]+ ;
TagNewline : ( '\r'? '\n' | '\r' )+ ;
TagInvalid : . ;

mode ERB;
ErbClose : '-'? '%>' -> popMode ;
RubyComment : '#' ( ~[%\r\n] | '%' ~[>\r\n] )* -> type(Comment) ;
RubyString : '"' ( '\\' . | ~["\\] )* '"' | '\'' ( '\\' . | ~['\\] )* '\'' ;
RubyNumber : [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [+-]? [0-9]+ )? | '0' [xX] [0-9a-fA-F_]+ ;
RubySymbol : ':' [\p{L}_] [\p{L}\p{N}_]* [?!=]? ;
RubyKeyword
  : 'alias' | 'and' | 'begin' | 'break' | 'case' | 'class' | 'def' | 'defined?' | 'do' | 'else' | 'elsif' | 'end'
  | 'ensure' | 'false' | 'for' | 'if' | 'in' | 'module' | 'next' | 'nil' | 'not' | 'or' | 'redo' | 'rescue' | 'retry'
  | 'return' | 'self' | 'super' | 'then' | 'true' | 'undef' | 'unless' | 'until' | 'when' | 'while' | 'yield'
  ;
RubyInstanceVariable : '@' '@'? [\p{L}_] [\p{L}\p{N}_]* ;
RubyGlobal : '$' [\p{L}\p{N}_]+ ;
RubyConstant : [\p{Lu}] [\p{L}\p{N}_]* ;
RubyIdentifier : [\p{L}_] [\p{L}\p{N}_]* [?!]? ;
RubyBracket : [()[\]{}] ;
RubyOperator
  : '**' | '==' | '===' | '!=' | '=~' | '!~' | '<=' | '>=' | '<=>' | '<<' | '>>' | '&&' | '||' | '=>' | '::' | '..' | '...'
  | '&.' | [-+*/%&|^] '=' | [-+*/%&^~!<>=?]
  ;
RubyPunctuation : [|,;.:] ;
RubyWhitespace : [ \t\f]+ ;
RubyNewline : ( '\r'? '\n' | '\r' )+ ;
RubyInvalid : . ;

fragment TagName : [\p{L}_] [\p{L}\p{N}_:.\-]* ;

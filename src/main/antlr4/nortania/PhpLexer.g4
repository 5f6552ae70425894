lexer grammar PhpLexer;

// The token types are numbered as PhpLanguage reads them.
tokens {
  TagOpen, HtmlComment, PhpStart, PhpPunctuation, Text, Whitespace, EntityReference, AttributeQuoteStart, TagClose,
  TagWhitespace, TagSlash, TagPhpStart, AttributeName, Equals, AttributeValueWhitespace, AttributeQuoteEnd,
  QuotedAttributeValue, AttributeValue, TagInvalid, Doctype, CData, PhpEnd, PhpLineComment, PhpBlockComment,
  PhpString, PhpLiteral, PhpKeyword, PhpIdentifier, PhpWhitespace, PhpInvalid
}

PhpStart : ( '<?php' | '<?=' | '<?' ) -> pushMode(PHP) ;
Doctype : '<!' [dD] [oO] [cC] [tT] [yY] [pP] [eE] ~'>'* '>'? ;
HtmlComment : '<!--' .*? ( '-->' | EOF ) ;
CData : '<![CDATA[' .*? ( ']]>' | EOF ) ;
TagOpen : '<' '/'? [a-zA-Z] [a-zA-Z0-9:._-]* -> pushMode(TAG) ;
EntityReference : '&' ( [a-zA-Z] [a-zA-Z0-9]* | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+ ) ';' ;
Whitespace : [ \t\f\r\n]+ ;
Text : ~[<& \t\f\r\n]+ | [<&] ;

mode TAG;
TagPhpStart : ( '<?php' | '<?=' | '<?' ) -> pushMode(PHP) ;
TagClose : '>' -> popMode ;
TagSlash : '/' ;
TagWhitespace : [ \t\f\r\n]+ ;
AttributeName : ~[ \t\f\r\n=<>"'/]+ ;
Equals : '=' -> pushMode(ATTRIBUTE_VALUE) ;
TagInvalid : . ;

mode ATTRIBUTE_VALUE;
AttributeValueWhitespace : [ \t\f\r\n]+ ;
ValuePhpStart : ( '<?php' | '<?=' | '<?' ) -> type(TagPhpStart), mode(QUOTED_VALUE_END), pushMode(PHP) ;
DoubleQuoteStart : '"' -> type(AttributeQuoteStart), mode(DOUBLE_QUOTED_VALUE) ;
SingleQuoteStart : '\'' -> type(AttributeQuoteStart), mode(SINGLE_QUOTED_VALUE) ;
AttributeValue : ~[ \t\f\r\n<>"'=`]+ -> popMode ;
ValueInvalid : . -> type(TagInvalid), popMode ;

mode QUOTED_VALUE_END;
EndOfValue : [ \t\f\r\n]+ -> type(TagWhitespace), popMode ;
EndOfValueClose : '>' -> type(TagClose), popMode, popMode ;
EndOfValueInvalid : . -> type(TagInvalid), popMode ;

mode DOUBLE_QUOTED_VALUE;
DoubleQuoteEnd : '"' -> type(AttributeQuoteEnd), popMode ;
DoubleQuotedPhpStart : ( '<?php' | '<?=' | '<?' ) -> type(TagPhpStart), pushMode(PHP) ;
QuotedAttributeValue : ( ~["<] | '<' ~'?' )+ | '<' ;

mode SINGLE_QUOTED_VALUE;
SingleQuoteEnd : '\'' -> type(AttributeQuoteEnd), popMode ;
SingleQuotedPhpStart : ( '<?php' | '<?=' | '<?' ) -> type(TagPhpStart), pushMode(PHP) ;
SingleQuotedAttributeValue : ( ( ~['<] | '<' ~'?' )+ | '<' ) -> type(QuotedAttributeValue) ;

mode PHP;
PhpEnd : '?>' -> popMode ;
PhpLineComment : ( '//' | '#' ) ( ~[\r\n?] | '?' ~[>\r\n] )* ;
PhpBlockComment : '/*' .*? ( '*/' | EOF ) ;
PhpString
  : [bB]? '"' ( '\\' . | ~[\\"] )* '"'?
  | [bB]? '\'' ( '\\' . | ~[\\'] )* '\''?
  | '`' ( '\\' . | ~[\\`] )* '`'?
  | '<<<' [ \t]* ( Name | '"' Name '"' | '\'' Name '\'' ) .*? '\n' [ \t]* Name
  ;
PhpLiteral
  : [tT] [rR] [uU] [eE] | [fF] [aA] [lL] [sS] [eE] | [nN] [uU] [lL] [lL]
  | '0' [xX] [0-9a-fA-F_]+ | '0' [bB] [01_]+ | '0' [oO] [0-7_]+
  | ( [0-9] [0-9_]* ( '.' [0-9_]* )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )?
  ;
PhpKeyword
  : 'abstract' | 'and' | 'array' | 'as' | 'break' | 'callable' | 'case' | 'catch' | 'class' | 'clone' | 'const'
  | 'continue' | 'declare' | 'default' | 'do' | 'echo' | 'else' | 'elseif' | 'empty' | 'enddeclare' | 'endfor'
  | 'endforeach' | 'endif' | 'endswitch' | 'endwhile' | 'enum' | 'eval' | 'exit' | 'die' | 'extends' | 'final'
  | 'finally' | 'fn' | 'for' | 'foreach' | 'function' | 'global' | 'goto' | 'if' | 'implements' | 'include'
  | 'include_once' | 'instanceof' | 'insteadof' | 'interface' | 'isset' | 'list' | 'match' | 'namespace' | 'new' | 'or'
  | 'print' | 'private' | 'protected' | 'public' | 'readonly' | 'require' | 'require_once' | 'return' | 'static'
  | 'switch' | 'throw' | 'trait' | 'try' | 'unset' | 'use' | 'var' | 'while' | 'xor' | 'yield' | 'int' | 'float'
  | 'bool' | 'string' | 'void' | 'mixed' | 'object' | 'iterable' | 'never' | 'self' | 'parent'
  ;
PhpIdentifier : '$'* Name ;
PhpWhitespace : [ \t\f\r\n]+ ;
PhpPunctuation
  : '->' | '?->' | '=>' | '::' | '++' | '--' | '===' | '!==' | '==' | '!=' | '<>' | '<=>' | '<=' | '>=' | '&&' | '||'
  | '??' | '...' | '**' | '<<' | '>>' | ( [-+*/.%&|^] | '??' | '**' | '<<' | '>>' ) '='
  | [-+*/%.&|^~!?=<>,;:()[\]{}@\\$]
  ;
PhpInvalid : . ;

fragment Name : [\p{L}_] [\p{L}\p{N}_]* ;

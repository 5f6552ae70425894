lexer grammar HtmlLexer;

// The token types are numbered as HtmlLanguage reads them (Reserved fills a number it does not use).
tokens {
  Doctype, Comment, CData, TagOpen, Text, Whitespace, EntityReference, Invalid, TagWhitespace, AttributeName,
  TagClose, TagInvalid, ScriptTagWhitespace, ScriptAttributeName, ScriptTagClose, ScriptTagSelfClose, ScriptTagInvalid,
  Equals, StyleAttributeName, StyleTagWhitespace, ScriptEquals, AttributeValue, AttributeValueInvalid,
  ScriptAttributeValue, AttributeValueWhitespace, ScriptInvalid, Reserved, EndTag, StyleContent, ProcessingInstruction,
  ScriptString, ScriptLiteral, ScriptType, ScriptKeyword, ScriptIdentifier, ScriptLineComment, ScriptBlockComment,
  ScriptWhitespace, ScriptPunctuation
}

Doctype : '<!' [dD] [oO] [cC] [tT] [yY] [pP] [eE] ~'>'* '>'? ;
Comment : '<!--' .*? ( '-->' | EOF ) ;
CData : '<![CDATA[' .*? ( ']]>' | EOF ) ;
ProcessingInstruction : '<?' .*? ( '?>' | EOF ) | '<%' .*? ( '%>' | EOF ) ;
ScriptTagOpen : '<' [sS] [cC] [rR] [iI] [pP] [tT] -> type(TagOpen), pushMode(SCRIPT_TAG) ;
StyleTagOpen : '<' [sS] [tT] [yY] [lL] [eE] -> type(TagOpen), pushMode(STYLE_TAG) ;
TagOpen : '<' '/'? [a-zA-Z] [a-zA-Z0-9:._-]* -> pushMode(TAG) ;
EntityReference : '&' ( [a-zA-Z] [a-zA-Z0-9]* | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+ ) ';' ;
Whitespace : [ \t\f\r\n]+ ;
Text : ~[<& \t\f\r\n]+ ;
Invalid : [<&] ;

mode TAG;
TagClose : '/'? '>' -> popMode ;
TagWhitespace : [ \t\f\r\n]+ ;
AttributeName : ~[ \t\f\r\n=<>"'/]+ ;
Equals : '=' -> pushMode(ATTRIBUTE_VALUE) ;
TagInvalid : . ;

mode STYLE_TAG;
StyleTagClose : '>' -> type(TagClose), mode(STYLE) ;
StyleTagSelfClose : '/>' -> type(TagClose), popMode ;
StyleTagWhitespace : [ \t\f\r\n]+ ;
StyleAttributeName : ~[ \t\f\r\n=<>"'/]+ ;
StyleEquals : '=' -> type(Equals), pushMode(ATTRIBUTE_VALUE) ;
StyleTagInvalid : . -> type(TagInvalid) ;

mode SCRIPT_TAG;
ScriptTagClose : '>' -> mode(SCRIPT) ;
ScriptTagSelfClose : '/>' -> popMode ;
ScriptTagWhitespace : [ \t\f\r\n]+ ;
ScriptAttributeName : ~[ \t\f\r\n=<>"'/]+ ;
ScriptEquals : '=' -> pushMode(SCRIPT_ATTRIBUTE_VALUE) ;
ScriptTagInvalid : . ;

mode ATTRIBUTE_VALUE;
AttributeValueWhitespace : [ \t\f\r\n]+ ;
AttributeValue : ( '"' ~'"'* '"'? | '\'' ~'\''* '\''? | ~[ \t\f\r\n<>"'=`]+ ) -> popMode ;
AttributeValueInvalid : . -> popMode ;

mode SCRIPT_ATTRIBUTE_VALUE;
ScriptAttributeValueWhitespace : [ \t\f\r\n]+ -> type(AttributeValueWhitespace) ;
ScriptAttributeValue : ( '"' ~'"'* '"'? | '\'' ~'\''* '\''? | ~[ \t\f\r\n<>"'=`]+ ) -> popMode ;
ScriptAttributeValueInvalid : . -> type(AttributeValueInvalid), popMode ;

mode STYLE;
StyleEndTag : '</' [sS] [tT] [yY] [lL] [eE] [ \t\f\r\n]* '>' -> type(EndTag), popMode ;
StyleContent : ( ~'<' | '<' ~'/' )+ | '<' ;

mode SCRIPT;
EndTag : '</' [sS] [cC] [rR] [iI] [pP] [tT] [ \t\f\r\n]* '>' -> popMode ;
ScriptLineComment : '//' ~[\r\n]* ;
ScriptBlockComment : '/*' .*? ( '*/' | EOF ) ;
ScriptString
  : '"' ( '\\' . | ~[\\"\r\n] )* '"'?
  | '\'' ( '\\' . | ~[\\'\r\n] )* '\''?
  | '`' ( '\\' . | ~[\\`] )* '`'?
  ;
ScriptLiteral
  : 'true' | 'false' | 'null' | 'undefined' | 'NaN' | 'Infinity'
  | '0' [xX] [0-9a-fA-F_]+ 'n'? | '0' [bB] [01_]+ 'n'? | '0' [oO] [0-7_]+ 'n'?
  | ( [0-9] [0-9_]* ( '.' [0-9_]* )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )? 'n'?
  ;
ScriptType
  : 'Array' | 'Boolean' | 'Date' | 'Error' | 'Function' | 'JSON' | 'Map' | 'Math' | 'Number' | 'Object' | 'Promise'
  | 'RegExp' | 'Set' | 'String' | 'Symbol' | 'WeakMap' | 'WeakSet' | 'BigInt'
  ;
ScriptKeyword
  : 'async' | 'await' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'debugger' | 'default' | 'delete'
  | 'do' | 'else' | 'export' | 'extends' | 'finally' | 'for' | 'function' | 'if' | 'import' | 'in' | 'instanceof'
  | 'let' | 'new' | 'of' | 'return' | 'static' | 'super' | 'switch' | 'this' | 'throw' | 'try' | 'typeof' | 'var'
  | 'void' | 'while' | 'with' | 'yield'
  ;
ScriptIdentifier : [\p{L}$_] [\p{L}\p{N}$_]* ;
ScriptWhitespace : [ \t\f\r\n]+ ;
ScriptPunctuation
  : '=>' | '===' | '!==' | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '??' | '?.' | '++' | '--' | '...' | '**'
  | ( [-+*/%&|^] | '<<' | '>>' | '>>>' | '&&' | '||' | '??' | '**' ) '='
  | [-+*/%&|^~!?=<>.,:;()[\]{}]
  ;
ScriptInvalid : . ;

/** Shell script (sh/bash/csh) lexer for syntax highlighting; token types are mapped in ShellScriptLanguage. */
lexer grammar ShellScriptLexer;

tokens {
  SHEBANG, COMMENT, BACKTICK, KEYWORD, ESCAPE, ERROR_CHAR, VARIABLE, SPECIAL_VARIABLE, DQUOTE_OPEN,
  SQUOTE_STRING, ANSI_C_STRING, HEREDOC_START, UNTERMINATED_STRING, OPERATOR, PARAM_ERROR, NUMBER,
  WORD, BLANK, NEWLINE, SUBST_OPEN, ASSIGNMENT_NAME, PARAM_OPEN, PARAM_NAME, QUOTED_HEREDOC_START,
  SUBST_CLOSE, FUNCTION_NAME, PARAM_NUMBER, LPAREN, PARAM_CLOSE, DQ_ESCAPE, HERESTRING,
  LOCALE_STRING_OPEN, DQ_VARIABLE, DQ_PARAM_OPEN, DQ_CLOSE, DQ_TEXT, DQ_SINGLE_CHAR,
  PARAM_DQUOTE_OPEN, PARAM_SQUOTE_STRING, PARAM_ANSI_C_STRING, PARAM_VARIABLE, RPAREN, PARAM_WORD,
  PARAM_SINGLE_CHAR, ARITH_DQUOTE_OPEN, ARITH_VARIABLE, ARITH_SQUOTE_STRING, HEREDOC_END, ARITH_OPEN,
  PARAM_PREFIX, ARITH_NUMBER, OPTION, HEREDOC_RAW_TEXT, PARAM_BLANK, PARAM_OPERATOR,
  HEREDOC_VARIABLE, HEREDOC_TEXT, HEREDOC_SINGLE_CHAR, ARITH_ERROR, PARAM_ESCAPE, ARITH_CLOSE,
  ARITH_BASED_NUMBER, ARITH_NAME, ARITH_BLANK, ARITH_LPAREN, ARITH_RPAREN, ARITH_OPERATOR,
  HEREDOC_ESCAPE, HEREDOC_NEWLINE
}

@members {
  private final java.util.ArrayDeque<Character> closers = new java.util.ArrayDeque<>();
  private final java.util.ArrayDeque<Integer> parenDepths = new java.util.ArrayDeque<>();
  private final java.util.ArrayDeque<Integer> arithDepths = new java.util.ArrayDeque<>();
  private final java.util.List<String[]> pendingHeredocs = new java.util.ArrayList<>();
  private int parenDepth;
  private int arithDepth;
  private String[] heredoc;

  private void openSubshell(char closer) {
    closers.push(closer);
    parenDepths.push(parenDepth);
    parenDepth = 0;
    pushMode(DEFAULT_MODE);
  }

  private boolean isCloser(char closer) {
    return !closers.isEmpty() && closers.peek() == closer && parenDepth == 0;
  }

  private void closeSubshell() {
    closers.pop();
    parenDepth = parenDepths.pop();
    popMode();
  }

  private void openArith() {
    arithDepths.push(arithDepth);
    arithDepth = 0;
    pushMode(ARITH);
  }

  private void closeArith() {
    arithDepth = arithDepths.pop();
    popMode();
  }

  private boolean wordStart() {
    final int previous = _input.LA(-1);
    return _tokenStartCharIndex == 0 || " \t\r\n;&|()<>".indexOf(previous) >= 0;
  }

  private void registerHeredoc() {
    String text = getText().substring(2);
    final boolean stripTabs = text.startsWith("-");
    text = (stripTabs ? text.substring(1) : text).strip();
    final boolean expand = !(text.contains("'") || text.contains("\"") || text.contains("\\"));
    final String delimiter = text.replace("'", "").replace("\"", "").replace("\\", "");
    pendingHeredocs.add(new String[] {delimiter, stripTabs ? "-" : "", expand ? "$" : ""});
  }

  private void startPendingHeredoc() {
    if (!pendingHeredocs.isEmpty()) {
      heredoc = pendingHeredocs.remove(0);
      pushMode(HEREDOC);
    }
  }

  private boolean heredocExpands() {
    return !heredoc[2].isEmpty();
  }

  private boolean atHeredocEnd() {
    if (getCharPositionInLine() != 0) {
      return false;
    }
    final StringBuilder line = new StringBuilder();
    for (int i = 1; _input.LA(i) != '\n' && _input.LA(i) != IntStream.EOF; i++) {
      line.append((char)_input.LA(i));
    }
    String text = line.toString();
    if (text.endsWith("\r")) {
      text = text.substring(0, text.length() - 1);
    }
    if (!heredoc[1].isEmpty()) {
      text = text.replaceFirst("^\t+", "");
    }
    return text.equals(heredoc[0]);
  }
}

SHEBANG : { _tokenStartCharIndex == 0 }? '#!' ~[\r\n]* ;

COMMENT : { wordStart() }? '#' ~[\r\n]* ;

HERESTRING : '<<<' [ \t]* ( '\'' ~[']* '\'' | NAME_CHAR+ ) ;

QUOTED_HEREDOC_START : '<<' '-'? [ \t]* ( '\'' ~['\r\n]* '\'' | '"' ~["\r\n]* '"' | '\\' NAME_CHAR+ ) { registerHeredoc(); } ;

HEREDOC_START : '<<' '-'? [ \t]* NAME_CHAR+ { registerHeredoc(); } ;

ARITH_OPEN : ( '$((' | '((' ) { openArith(); } ;

SUBST_OPEN : ( '$(' | '<(' | '>(' ) { openSubshell(')'); } ;

SUBST_CLOSE : { isCloser(')') }? ')' { closeSubshell(); } ;

PARAM_OPEN : '${' -> pushMode(PARAM_START) ;

SPECIAL_VARIABLE : '$' [0-9?#@*$!-] ;

VARIABLE : '$' NAME ;

ANSI_C_STRING : '$\'' ( '\\' . | ~['\\] )* '\'' ;

LOCALE_STRING_OPEN : '$"' -> pushMode(DQ) ;

DQUOTE_OPEN : '"' -> pushMode(DQ) ;

SQUOTE_STRING : '\'' ~[']* '\'' ;

UNTERMINATED_STRING : ( '\'' ~[']* | '$\'' ( '\\' . | ~['\\] )* ) EOF ;

BACKTICK_CLOSE : { isCloser('`') }? '`' { closeSubshell(); } -> type(BACKTICK) ;

BACKTICK : '`' { openSubshell('`'); } ;

ESCAPE : '\\' ( '\r'? '\n' | . ) ;

KEYWORD
  : ( 'if' | 'then' | 'else' | 'elif' | 'fi' | 'case' | 'esac' | 'for' | 'select' | 'while' | 'until' | 'do'
    | 'done' | 'in' | 'function' | 'time' | 'coproc' | '[[' | ']]' | 'alias' | 'bg' | 'break' | 'builtin'
    | 'cd' | 'command' | 'continue' | 'declare' | 'echo' | 'eval' | 'exec' | 'exit' | 'export' | 'fg'
    | 'getopts' | 'hash' | 'jobs' | 'kill' | 'let' | 'local' | 'printf' | 'pwd' | 'read' | 'readonly'
    | 'return' | 'set' | 'shift' | 'shopt' | 'source' | 'test' | 'trap' | 'type' | 'typeset' | 'ulimit'
    | 'umask' | 'unalias' | 'unset' | 'wait' )
  ;

ASSIGNMENT_NAME : NAME ( '[' ~[\]\r\n]* ']' )? { _input.LA(1) == '=' || (_input.LA(1) == '+' && _input.LA(2) == '=') }? ;

NUMBER : [0-9]+ ;

FUNCTION_NAME : NAME { _input.LA(1) == '(' && _input.LA(2) == ')' }? ;

OPTION : { wordStart() }? '-' '-'? [a-zA-Z0-9] [a-zA-Z0-9_-]* ;

WORD : ( ~[ \t\r\n;&|()<>'"`$\\{}=] | '$' ~[a-zA-Z_0-9?#@*$!'"({-] )+ | '$' ;

LPAREN : '(' { parenDepth++; } ;

RPAREN : ')' { if (parenDepth > 0) parenDepth--; } ;

OPERATOR
  : '&&' | '||' | ';;&' | ';;' | ';&' | '|&' | '&>>' | '&>' | '>>' | '<<<' | '<&' | '>&' | '<>' | '>|'
  | [;&|<>={}]
  ;

BLANK : [ \t\f]+ ;

NEWLINE : '\r'? '\n' { startPendingHeredoc(); } ;

ERROR_CHAR : . ;

fragment NAME : [a-zA-Z_] [a-zA-Z0-9_]* ;
fragment NAME_CHAR : ~[ \t\r\n;&|()<>'"`$\\] ;

mode DQ;

DQ_CLOSE : '"' -> popMode ;
DQ_ESCAPE : '\\' [$`"\\\n] ;
DQ_VARIABLE : '$' ( NAME | [0-9?#@*$!-] ) ;
DQ_PARAM_OPEN : '${' -> pushMode(PARAM_START) ;
DQ_ARITH_OPEN : '$((' { openArith(); } -> type(ARITH_OPEN) ;
DQ_SUBST_OPEN : '$(' { openSubshell(')'); } -> type(SUBST_OPEN) ;
DQ_BACKTICK : '`' { openSubshell('`'); } -> type(BACKTICK) ;
DQ_TEXT : ~["\\$`]+ ;
DQ_SINGLE_CHAR : [$\\] ;

mode PARAM_START;

PARAM_PREFIX : [#!] { _input.LA(1) != '}' }? ;
PARAM_NAME : ( NAME | [0-9]+ | [?#@*$!-] ) -> mode(PARAM_REST) ;
PARAM_START_CLOSE : '}' -> type(PARAM_CLOSE), popMode ;
PARAM_ERROR : . ;

mode PARAM_REST;

PARAM_CLOSE : '}' -> popMode ;
PARAM_OPERATOR : ':-' | ':=' | ':+' | ':?' | '##' | '%%' | '//' | '/#' | '/%' | '^^' | ',,' | [-=+?#%/^,:@[\]] ;
PARAM_NUMBER : [0-9]+ ;
PARAM_BLANK : [ \t\r\n]+ ;
PARAM_DQUOTE_OPEN : '"' -> pushMode(DQ) ;
PARAM_SQUOTE_STRING : '\'' ~[']* '\'' ;
PARAM_ESCAPE : '\\' . ;
PARAM_VARIABLE : '$' ( NAME | [0-9?#@*$!-] ) ;
PARAM_PARAM_OPEN : '${' -> type(PARAM_OPEN), pushMode(PARAM_START) ;
PARAM_ARITH_OPEN : '$((' { openArith(); } -> type(ARITH_OPEN) ;
PARAM_SUBST_OPEN : '$(' { openSubshell(')'); } -> type(SUBST_OPEN) ;
PARAM_BACKTICK : '`' { openSubshell('`'); } -> type(BACKTICK) ;
PARAM_ANSI_C_STRING : '$\'' ( '\\' . | ~['\\] )* '\'' ;
PARAM_WORD : ~[}\-=+?#%/^,:@[\] \t\r\n"'\\$`0-9]+ ;
PARAM_SINGLE_CHAR : '$' ;

mode ARITH;

ARITH_CLOSE : { arithDepth == 0 }? '))' { closeArith(); } ;
ARITH_LPAREN : '(' { arithDepth++; } ;
ARITH_RPAREN : ')' { if (arithDepth > 0) arithDepth--; } ;
ARITH_NUMBER : [0-9]+ ;
ARITH_BASED_NUMBER : [0-9]+ '#' [0-9a-zA-Z@_]+ | '0' [xX] [0-9a-fA-F]+ ;
ARITH_NAME : NAME ;
ARITH_OPERATOR : '**=' | '<<=' | '>>=' | '**' | '++' | '--' | '<<' | '>>' | '<=' | '>=' | '==' | '!=' | '&&' | '||'
               | '+=' | '-=' | '*=' | '/=' | '%=' | '&=' | '^=' | '|=' | [-+*/%<>=!~&^|?:,[\]] ;
ARITH_BLANK : [ \t\r\n]+ ;
ARITH_VARIABLE : '$' ( NAME | [0-9?#@*$!-] ) ;
ARITH_PARAM_OPEN : '${' -> type(PARAM_OPEN), pushMode(PARAM_START) ;
ARITH_SUBST_OPEN : '$(' { openSubshell(')'); } -> type(SUBST_OPEN) ;
ARITH_BACKTICK : '`' { openSubshell('`'); } -> type(BACKTICK) ;
ARITH_DQUOTE_OPEN : '"' -> pushMode(DQ) ;
ARITH_SQUOTE_STRING : '\'' ~[']* '\'' ;
ARITH_ESCAPE : '\\' ( '\r'? '\n' | . ) -> type(ESCAPE) ;
ARITH_ERROR : . ;

mode HEREDOC;

HEREDOC_END : { atHeredocEnd() }? ~[\r\n]+ { popMode(); } ;
HEREDOC_RAW_TEXT : { !heredocExpands() }? ~[\r\n]+ ;
HEREDOC_ESCAPE : { heredocExpands() }? '\\' [$`\\\n] ;
HEREDOC_VARIABLE : { heredocExpands() }? '$' ( NAME | [0-9?#@*$!-] ) ;
HEREDOC_PARAM_OPEN : { heredocExpands() }? '${' -> type(PARAM_OPEN), pushMode(PARAM_START) ;
HEREDOC_ARITH_OPEN : { heredocExpands() }? '$((' { openArith(); } -> type(ARITH_OPEN) ;
HEREDOC_SUBST_OPEN : { heredocExpands() }? '$(' { openSubshell(')'); } -> type(SUBST_OPEN) ;
HEREDOC_BACKTICK : { heredocExpands() }? '`' { openSubshell('`'); } -> type(BACKTICK) ;
HEREDOC_TEXT : ~[$`\\\r\n]+ ;
HEREDOC_SINGLE_CHAR : [$`\\] ;
HEREDOC_NEWLINE : '\r'? '\n' ;

package nortania;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.RuntimeMetaData;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.VocabularyImpl;
import org.antlr.v4.runtime.atn.ATN;
import org.antlr.v4.runtime.atn.ATNDeserializer;
import org.antlr.v4.runtime.atn.LexerATNSimulator;
import org.antlr.v4.runtime.atn.PredictionContextCache;
import org.antlr.v4.runtime.dfa.DFA;

public class JsonLexer extends Lexer {
   static { RuntimeMetaData.checkVersion("4.13.1", RuntimeMetaData.VERSION); }

   protected static final DFA[] _decisionToDFA;
   protected static final PredictionContextCache _sharedContextCache =
      new PredictionContextCache();
   public static String[] channelNames = {
      "DEFAULT_TOKEN_CHANNEL", "HIDDEN"
   };

   public static String[] modeNames = {
      "DEFAULT_MODE"
   };

   public static final String[] ruleNames = {
      "String", "Escaped", "Unicode", "HexDigit", "SafeCodePoint", "IdentifierNonDigit", 
      "Literal", "Number", "Digit", "Punctuation", "Identifier", "Whitespace", 
      "LineComment", "BlockComment"
   };

   private static final String[] _LITERAL_NAMES = {
   };
   private static final String[] _SYMBOLIC_NAMES = {
      null, "String", "Literal", "Punctuation", "Identifier", "Whitespace", 
      "LineComment", "BlockComment"
   };
   public static final Vocabulary VOCABULARY = new VocabularyImpl(_LITERAL_NAMES, _SYMBOLIC_NAMES);

   /**
    * @deprecated Use {@link #VOCABULARY} instead.
    */
   @Deprecated
   public static final String[] tokenNames;
   static {
      tokenNames = new String[_SYMBOLIC_NAMES.length];
      for (int i = 0; i < tokenNames.length; i++) {
         tokenNames[i] = VOCABULARY.getLiteralName(i);
         if (tokenNames[i] == null) {
            tokenNames[i] = VOCABULARY.getSymbolicName(i);
         }

         if (tokenNames[i] == null) {
            tokenNames[i] = "<INVALID>";
         }
      }
   }

   @Override
   @Deprecated
   public String[] getTokenNames() {
      return tokenNames;
   }

   @Override

   public Vocabulary getVocabulary() {
      return VOCABULARY;
   }


   public JsonLexer(CharStream input) {
      super(input);
      _interp = new LexerATNSimulator(this,_ATN,_decisionToDFA,_sharedContextCache);
   }

   @Override
   public String getGrammarFileName() { return "JsonLexer.g4"; }

   @Override
   public String[] getRuleNames() { return ruleNames; }

   @Override
   public String getSerializedATN() { return _serializedATN; }

   @Override
   public String[] getChannelNames() { return channelNames; }

   @Override
   public String[] getModeNames() { return modeNames; }

   @Override
   public ATN getATN() { return _ATN; }

   public static final String _serializedATN =
      "\u0004\u0000\u0007\u008e\u0006\uffff\uffff\u0002\u0000\u0007\u0000\u0002"+
      "\u0001\u0007\u0001\u0002\u0002\u0007\u0002\u0002\u0003\u0007\u0003\u0002"+
      "\u0004\u0007\u0004\u0002\u0005\u0007\u0005\u0002\u0006\u0007\u0006\u0002"+
      "\u0007\u0007\u0007\u0002\b\u0007\b\u0002\t\u0007\t\u0002\n\u0007\n\u0002"+
      "\u000b\u0007\u000b\u0002\f\u0007\f\u0002\r\u0007\r\u0001\u0000\u0001\u0000"+
      "\u0001\u0000\u0005\u0000!\b\u0000\n\u0000\f\u0000$\t\u0000\u0001\u0000"+
      "\u0001\u0000\u0001\u0001\u0001\u0001\u0001\u0001\u0003\u0001+\b\u0001"+
      "\u0001\u0002\u0001\u0002\u0001\u0002\u0001\u0002\u0001\u0002\u0001\u0002"+
      "\u0001\u0003\u0001\u0003\u0001\u0004\u0001\u0004\u0001\u0005\u0001\u0005"+
      "\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006"+
      "\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006\u0001\u0006"+
      "\u0001\u0006\u0001\u0006\u0003\u0006G\b\u0006\u0001\u0007\u0003\u0007"+
      "J\b\u0007\u0001\u0007\u0001\u0007\u0001\u0007\u0005\u0007O\b\u0007\n\u0007"+
      "\f\u0007R\t\u0007\u0003\u0007T\b\u0007\u0001\u0007\u0001\u0007\u0004\u0007"+
      "X\b\u0007\u000b\u0007\f\u0007Y\u0003\u0007\\\b\u0007\u0001\u0007\u0001"+
      "\u0007\u0003\u0007`\b\u0007\u0001\u0007\u0004\u0007c\b\u0007\u000b\u0007"+
      "\f\u0007d\u0003\u0007g\b\u0007\u0001\b\u0001\b\u0001\t\u0001\t\u0001\n"+
      "\u0001\n\u0001\n\u0005\np\b\n\n\n\f\ns\t\n\u0001\u000b\u0004\u000bv\b"+
      "\u000b\u000b\u000b\f\u000bw\u0001\f\u0001\f\u0001\f\u0001\f\u0005\f~\b"+
      "\f\n\f\f\f\u0081\t\f\u0001\r\u0001\r\u0001\r\u0001\r\u0005\r\u0087\b\r"+
      "\n\r\f\r\u008a\t\r\u0001\r\u0001\r\u0001\r\u0001\u0088\u0000\u000e\u0001"+
      "\u0001\u0003\u0000\u0005\u0000\u0007\u0000\t\u0000\u000b\u0000\r\u0002"+
      "\u000f\u0000\u0011\u0000\u0013\u0003\u0015\u0004\u0017\u0005\u0019\u0006"+
      "\u001b\u0007\u0001\u0000\u000b\b\u0000\"\"//\\\\bbffnnrrtt\u0003\u0000"+
      "09AFaf\u0003\u0000\u0000\u001f\"\"\\\\\u0004\u0000$$AZ__az\u0001\u0000"+
      "19\u0002\u0000EEee\u0002\u0000++--\u0001\u000009\u0006\u0000,,::[[]]{"+
      "{}}\u0003\u0000\t\n\r\r  \u0002\u0000\n\n\r\r\u0099\u0000\u0001\u0001"+
      "\u0000\u0000\u0000\u0000\r\u0001\u0000\u0000\u0000\u0000\u0013\u0001\u0000"+
      "\u0000\u0000\u0000\u0015\u0001\u0000\u0000\u0000\u0000\u0017\u0001\u0000"+
      "\u0000\u0000\u0000\u0019\u0001\u0000\u0000\u0000\u0000\u001b\u0001\u0000"+
      "\u0000\u0000\u0001\u001d\u0001\u0000\u0000\u0000\u0003\'\u0001\u0000\u0000"+
      "\u0000\u0005,\u0001\u0000\u0000\u0000\u00072\u0001\u0000\u0000\u0000\t"+
      "4\u0001\u0000\u0000\u0000\u000b6\u0001\u0000\u0000\u0000\rF\u0001\u0000"+
      "\u0000\u0000\u000fI\u0001\u0000\u0000\u0000\u0011h\u0001\u0000\u0000\u0000"+
      "\u0013j\u0001\u0000\u0000\u0000\u0015l\u0001\u0000\u0000\u0000\u0017u"+
      "\u0001\u0000\u0000\u0000\u0019y\u0001\u0000\u0000\u0000\u001b\u0082\u0001"+
      "\u0000\u0000\u0000\u001d\"\u0005\"\u0000\u0000\u001e!\u0003\u0003\u0001"+
      "\u0000\u001f!\u0003\t\u0004\u0000 \u001e\u0001\u0000\u0000\u0000 \u001f"+
      "\u0001\u0000\u0000\u0000!$\u0001\u0000\u0000\u0000\" \u0001\u0000\u0000"+
      "\u0000\"#\u0001\u0000\u0000\u0000#%\u0001\u0000\u0000\u0000$\"\u0001\u0000"+
      "\u0000\u0000%&\u0005\"\u0000\u0000&\u0002\u0001\u0000\u0000\u0000\'*\u0005"+
      "\\\u0000\u0000(+\u0007\u0000\u0000\u0000)+\u0003\u0005\u0002\u0000*(\u0001"+
      "\u0000\u0000\u0000*)\u0001\u0000\u0000\u0000+\u0004\u0001\u0000\u0000"+
      "\u0000,-\u0005u\u0000\u0000-.\u0003\u0007\u0003\u0000./\u0003\u0007\u0003"+
      "\u0000/0\u0003\u0007\u0003\u000001\u0003\u0007\u0003\u00001\u0006\u0001"+
      "\u0000\u0000\u000023\u0007\u0001\u0000\u00003\b\u0001\u0000\u0000\u0000"+
      "45\b\u0002\u0000\u00005\n\u0001\u0000\u0000\u000067\u0007\u0003\u0000"+
      "\u00007\f\u0001\u0000\u0000\u000089\u0005t\u0000\u00009:\u0005r\u0000"+
      "\u0000:;\u0005u\u0000\u0000;G\u0005e\u0000\u0000<=\u0005f\u0000\u0000"+
      "=>\u0005a\u0000\u0000>?\u0005l\u0000\u0000?@\u0005s\u0000\u0000@G\u0005"+
      "e\u0000\u0000AB\u0005n\u0000\u0000BC\u0005u\u0000\u0000CD\u0005l\u0000"+
      "\u0000DG\u0005l\u0000\u0000EG\u0003\u000f\u0007\u0000F8\u0001\u0000\u0000"+
      "\u0000F<\u0001\u0000\u0000\u0000FA\u0001\u0000\u0000\u0000FE\u0001\u0000"+
      "\u0000\u0000G\u000e\u0001\u0000\u0000\u0000HJ\u0005-\u0000\u0000IH\u0001"+
      "\u0000\u0000\u0000IJ\u0001\u0000\u0000\u0000JS\u0001\u0000\u0000\u0000"+
      "KT\u00050\u0000\u0000LP\u0007\u0004\u0000\u0000MO\u0003\u0011\b\u0000"+
      "NM\u0001\u0000\u0000\u0000OR\u0001\u0000\u0000\u0000PN\u0001\u0000\u0000"+
      "\u0000PQ\u0001\u0000\u0000\u0000QT\u0001\u0000\u0000\u0000RP\u0001\u0000"+
      "\u0000\u0000SK\u0001\u0000\u0000\u0000SL\u0001\u0000\u0000\u0000T[\u0001"+
      "\u0000\u0000\u0000UW\u0005.\u0000\u0000VX\u0003\u0011\b\u0000WV\u0001"+
      "\u0000\u0000\u0000XY\u0001\u0000\u0000\u0000YW\u0001\u0000\u0000\u0000"+
      "YZ\u0001\u0000\u0000\u0000Z\\\u0001\u0000\u0000\u0000[U\u0001\u0000\u0000"+
      "\u0000[\\\u0001\u0000\u0000\u0000\\f\u0001\u0000\u0000\u0000]_\u0007\u0005"+
      "\u0000\u0000^`\u0007\u0006\u0000\u0000_^\u0001\u0000\u0000\u0000_`\u0001"+
      "\u0000\u0000\u0000`b\u0001\u0000\u0000\u0000ac\u0003\u0011\b\u0000ba\u0001"+
      "\u0000\u0000\u0000cd\u0001\u0000\u0000\u0000db\u0001\u0000\u0000\u0000"+
      "de\u0001\u0000\u0000\u0000eg\u0001\u0000\u0000\u0000f]\u0001\u0000\u0000"+
      "\u0000fg\u0001\u0000\u0000\u0000g\u0010\u0001\u0000\u0000\u0000hi\u0007"+
      "\u0007\u0000\u0000i\u0012\u0001\u0000\u0000\u0000jk\u0007\b\u0000\u0000"+
      "k\u0014\u0001\u0000\u0000\u0000lq\u0003\u000b\u0005\u0000mp\u0003\u000b"+
      "\u0005\u0000np\u0003\u0011\b\u0000om\u0001\u0000\u0000\u0000on\u0001\u0000"+
      "\u0000\u0000ps\u0001\u0000\u0000\u0000qo\u0001\u0000\u0000\u0000qr\u0001"+
      "\u0000\u0000\u0000r\u0016\u0001\u0000\u0000\u0000sq\u0001\u0000\u0000"+
      "\u0000tv\u0007\t\u0000\u0000ut\u0001\u0000\u0000\u0000vw\u0001\u0000\u0000"+
      "\u0000wu\u0001\u0000\u0000\u0000wx\u0001\u0000\u0000\u0000x\u0018\u0001"+
      "\u0000\u0000\u0000yz\u0005/\u0000\u0000z{\u0005/\u0000\u0000{\u007f\u0001"+
      "\u0000\u0000\u0000|~\b\n\u0000\u0000}|\u0001\u0000\u0000\u0000~\u0081"+
      "\u0001\u0000\u0000\u0000\u007f}\u0001\u0000\u0000\u0000\u007f\u0080\u0001"+
      "\u0000\u0000\u0000\u0080\u001a\u0001\u0000\u0000\u0000\u0081\u007f\u0001"+
      "\u0000\u0000\u0000\u0082\u0083\u0005/\u0000\u0000\u0083\u0084\u0005*\u0000"+
      "\u0000\u0084\u0088\u0001\u0000\u0000\u0000\u0085\u0087\t\u0000\u0000\u0000"+
      "\u0086\u0085\u0001\u0000\u0000\u0000\u0087\u008a\u0001\u0000\u0000\u0000"+
      "\u0088\u0089\u0001\u0000\u0000\u0000\u0088\u0086\u0001\u0000\u0000\u0000"+
      "\u0089\u008b\u0001\u0000\u0000\u0000\u008a\u0088\u0001\u0000\u0000\u0000"+
      "\u008b\u008c\u0005*\u0000\u0000\u008c\u008d\u0005/\u0000\u0000\u008d\u001c"+
      "\u0001\u0000\u0000\u0000\u0012\u0000 \"*FIPSY[_dfoqw\u007f\u0088\u0000";
   public static final ATN _ATN =
      new ATNDeserializer().deserialize(_serializedATN.toCharArray());
   static {
      _decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
      for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
         _decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
      }
   }
}

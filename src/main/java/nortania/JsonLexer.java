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
   public String getSerializedATN() { return ""; }

   @Override
   public String[] getChannelNames() { return channelNames; }

   @Override
   public String[] getModeNames() { return modeNames; }

   @Override
   public ATN getATN() { return _ATN; }

   public static final ATN _ATN =
      new ATNDeserializer().deserialize("".toCharArray());
   static {
      _decisionToDFA = new DFA[_ATN.getNumberOfDecisions()];
      for (int i = 0; i < _ATN.getNumberOfDecisions(); i++) {
         _decisionToDFA[i] = new DFA(_ATN.getDecisionState(i), i);
      }
   }
}

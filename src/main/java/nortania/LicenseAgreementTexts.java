/*
 * Static text builders for the license setup and agreement screens. Most strings pass an English
 * text and an alternative escaped-Unicode text to ValueSelector.selectValue. A few return English
 * only, and several embed UserIdentity.getEmail().
 */
package nortania;

import com.miratra.sc.application.util.ValueSelector;
import org.jetbrains.annotations.Nullable;

public final class LicenseAgreementTexts
{
  /**
   * Builds a welcome sentence followed by a state-specific sentence. For EXPIRED,
   * EVALUATION_EXPIRED or INVALID, a request to register the purchased license is also appended.
   * Any other state, including null, gets only the agreement confirmation request and returns
   * early. For example, EXPIRED yields the welcome, the expired sentence and the register request,
   * each separated by a single space.
   */
  public static String getWelcomeMessage( @Nullable LicenseState state )
  {
    final StringBuilder sb = new StringBuilder();
    sb.append( ValueSelector.selectValue( "Welcome to " + UserIdentity.getEmail() + "!", "\u6B22\u8FCE\u4F7F\u7528 " + UserIdentity.getEmail() + "\uFF01" ) ); 
    sb.append( " " );
    if ( state == LicenseState.EXPIRED )
    {
      sb.append( ValueSelector.selectValue( "The registered license file has expired.", "\u6CE8\u518C\u7684\u8BB8\u53EF\u8BC1\u6587\u4EF6\u5DF2\u8FC7\u671F\u3002" ) );
    }
    else if ( state == LicenseState.EVALUATION_EXPIRED )
    {
      sb.append( ValueSelector.selectValue( "Your evaluation period expired.", "\u60A8\u7684\u8BC4\u4F30\u671F\u5DF2\u8FC7\u3002" ) );
    }
    else if ( state == LicenseState.INVALID )
    {
      sb.append( ValueSelector.selectValue( "The registered license file is invalid.", "\u6CE8\u518C\u7684\u8BB8\u53EF\u8BC1\u6587\u4EF6\u65E0\u6548\u3002" ) );
    }
    else
    {
      sb.append( ValueSelector.selectValue( "Please confirm that you are accepting the license agreement.", "\u786E\u8BA4\u60A8\u63A5\u53D7\u8BB8\u53EF\u534F\u8BAE\u3002" ) );
      return sb.toString();
    }
    sb.append( " " );
    sb.append( ValueSelector.selectValue( "Please register the purchased license and accept the license agreement.", "\u8BF7\u6CE8\u518C\u8D2D\u4E70\u7684\u8BB8\u53EF\u8BC1\u5E76\u63A5\u53D7\u8BB8\u53EF\u534F\u8BAE" ) );
    return sb.toString();
  }

  public static String getAgreementPrompt()
  {
    return ValueSelector.selectValue( "I understand and agree to all terms and conditions of the", "\u6211\u7406\u89E3\u5E76\u540C\u610F\u8BB8\u53EF\u534F\u8BAE\u7684\u6240\u6709\u6761\u6B3E\u548C\u6761\u4EF6\uFF1A" );
  }

  public static String getAgreementLink()
  {
    // The href is a constant placeholder; only the anchor text changes between the two variants.
    return "<a href=\"dummy\">" + ValueSelector.selectValue( "license agreement", "\u8BB8\u53EF\u534F\u8BAE" ) + "</a>";
  }

  public static String getExitLabel()
  {
    return "Exit";
  }

  public static String getLicenseFileLabel()
  {
    return "License File";    
  }

  public static String getSetUpTitle()
  {
    return "Set Up " + UserIdentity.getEmail();
  }

  public static String getOpenBrowserLabel()
  {
    return "Open Browser";
  }

  /**
   * uidReset takes precedence: when it is true the result is "register" whatever evaluationExpired
   * is. Otherwise an expired evaluation gives "evaluationExpiredSetup" and anything else gives
   * "setup".
   */
  public static String getSetupAction( final boolean evaluationExpired, final boolean uidReset )
  {
    if ( uidReset )
    {
      return "register";
    }
    return evaluationExpired ? "evaluationExpiredSetup" : "setup";
  }

  public static String getLicenseTitle()
  {
    return UserIdentity.getEmail() + " License";
  }
}

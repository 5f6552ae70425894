/*
 * Answers every password request with the one stored user name and password, turning the password
 * into a new char array on each call.
 */
package nortania;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class ProxyAuthenticator extends Authenticator
{
	final String username;
	final String password;

	ProxyAuthenticator( final String username, final String password )
	{
		super();
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication( username, password.toCharArray() );
	}
}

/*
 * Integer setting, default 60,000 ms, for the proxy read timeout. ProxyConnector reads it once.
 */
package nortania;

class ProxyReadTimeoutSetting extends @ConfigOption( key = "proxy.timeout.read", def = 60_000, //
desc = "This specifies the timeout in milliseconds for reading from a proxy. Proxies are used e.g. by the automatic update mechanism." )
RangedIntSetting
{}

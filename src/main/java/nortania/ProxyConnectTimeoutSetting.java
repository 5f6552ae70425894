/*
 * Integer setting, default 10,000 ms, for the proxy connect timeout. ProxyConnector reads it once.
 */
package nortania;

class ProxyConnectTimeoutSetting extends @ConfigOption( key = "proxy.timeout.connect", def = 10_000, //
desc = "This specifies the timeout in milliseconds for connecting to a proxy. Proxies are used e.g. by the automatic update mechanism." )
RangedIntSetting
{}

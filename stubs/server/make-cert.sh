#!/bin/sh
# Regenerates the stub server's key store (server.p12) and the clients' trust store (truststore.p12).
cd "$(dirname "$0")" && rm -f server.p12 truststore.p12 stub.crt && keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 -dname CN=sdk.alpha.example -ext "SAN=dns:sdk.alpha.example,dns:sdk.beta.example,dns:agg.alpha.example,dns:agg.beta.example" -storetype PKCS12 -keystore server.p12 -storepass stubpass -keypass stubpass
keytool -exportcert -alias stub -keystore server.p12 -storepass stubpass -file stub.crt && keytool -importcert -noprompt -alias stub -file stub.crt -storetype PKCS12 -keystore truststore.p12 -storepass stubpass && rm stub.crt

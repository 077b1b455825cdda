#!/usr/bin/env bash
# Makes, in the folder given as $1 (e.g. target/standin):
#   server.p12      the stand-in's key pair, self-signed, one SAN per name in hostnames.txt (+ localhost, 127.0.0.1)
#   truststore.p12  that certificate alone, for the test JVM (-Djavax.net.ssl.trustStore, password changeit)
#   hosts           JDK hosts file (-Djdk.net.hosts.file) mapping every name in hostnames.txt to the stand-in
# keytool only. Idempotent: the key pair is kept while it is newer than hostnames.txt and this script;
# the hosts file is rewritten each run. STANDIN_IP (default 127.0.0.1) is the address the names map to.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${1:?usage: make-tls.sh OUTPUT_DIR}"
IP="${STANDIN_IP:-127.0.0.1}"
PASS=changeit
names=$(grep -vE '^\s*(#|$)' "$here/hostnames.txt")
mkdir -p "$out"

{ echo "# JDK hosts file (-Djdk.net.hosts.file), made by stubs/server/make-tls.sh: address then names."
  echo "127.0.0.1 localhost"
  for n in $names; do echo "$IP $n"; done; } > "$out/hosts"

up_to_date=yes
for f in server.p12 truststore.p12; do
  if [ ! -s "$out/$f" ] || [ "$here/hostnames.txt" -nt "$out/$f" ] || [ "$here/make-tls.sh" -nt "$out/$f" ]; then
    up_to_date=no
  fi
done
[ "$up_to_date" = yes ] && exit 0

san="dns:localhost,ip:127.0.0.1"
[ "$IP" != 127.0.0.1 ] && san="$san,ip:$IP"
for n in $names; do san="$san,dns:$n"; done
rm -f "$out/server.p12" "$out/truststore.p12" "$out/standin.crt"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=GrowIt stand-in" -ext "SAN=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
keytool -exportcert -rfc -alias standin -keystore "$out/server.p12" -storepass $PASS -file "$out/standin.crt"
keytool -importcert -noprompt -alias standin -file "$out/standin.crt" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass $PASS

#!/usr/bin/env bash
# Runs a command while the backend stand-in (stubs/server.py) serves https://business.example on this
# machine. The first time, it makes in .stub/ a self-signed certificate for business.example, a trust
# store that holds it and a hosts file that maps the name to 127.0.0.1; pom.xml hands both to the test JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p .stub
if [ ! -f .stub/truststore.p12 ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=business.example \
        -addext subjectAltName=DNS:business.example -keyout .stub/key.pem -out .stub/cert.pem 2>/dev/null
    keytool -importcert -noprompt -alias business.example -file .stub/cert.pem \
        -keystore .stub/truststore.p12 -storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1 business.example" > .stub/hosts

python3 stubs/server.py .stub/cert.pem .stub/key.pem &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do
    (echo > /dev/tcp/127.0.0.1/443) 2>/dev/null && break
    sleep 0.1
done
"$@"

#!/bin/bash
# Installs what build/x64java needs on an Arm machine: qemu-user and an x86-64 Java runtime.
# The runtime is unpacked into its own folder (not installed with dpkg: on some images the amd64 JDK
# folder under /usr/lib/jvm is a link to the arm64 one, and a dpkg install would overwrite it).
set -euo pipefail
JRE=${1:-/opt/objectbox-x64-jre}
dpkg --print-foreign-architectures | grep -qx amd64 || dpkg --add-architecture amd64
apt-get update -qq
DEBIAN_FRONTEND=noninteractive apt-get install -y -qq qemu-user-static libc6:amd64 libstdc++6:amd64 zlib1g:amd64 >/dev/null
tmp=$(mktemp -d)
(cd "$tmp" && apt-get download -qq openjdk-17-jre-headless:amd64 2>/dev/null && dpkg-deb -x openjdk-17-jre-headless_*_amd64.deb root)
rm -rf "$JRE"; mkdir -p "$(dirname "$JRE")"
mv "$tmp/root/usr/lib/jvm/java-17-openjdk-amd64" "$JRE"
# conf/security links point at /etc/java-17-openjdk, which the arm64 JDK package provides.
rm -rf "$tmp"

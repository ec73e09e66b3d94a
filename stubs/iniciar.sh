#!/bin/bash
# Starts every stand-in the tests use (see README, "Stand-ins"):
#  - the Appium stand-in (stubs/appium/AppiumStandIn.java) on 127.0.0.1:4723,
#  - the lab machine: Debian's sshd on 127.0.0.1 at the port of src/main/resources/ssh.properties,
#    with the account it names (password login, /bin/sh as login shell) and its host key in ~/.ssh/known_hosts,
#  - chromedriver as the remote end of the *Remote browsers, at http://localhost:4444/wd/hub.
# Needs root (useradd, sshd) and the Debian packages openssh-server, unzip, chromium, chromium-driver.
set -e
cd "$(dirname "$0")/.."
LOGS=/tmp/stubs-automatizacion
mkdir -p "$LOGS"

abierto() { (echo > "/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
propiedad() { sed -n "s/^$1=//p" src/main/resources/ssh.properties; }
esperar() { for i in $(seq 1 60); do abierto "$1" && return 0; sleep 1; done; echo "no responde el puerto $1" >&2; return 1; }

if ! abierto 4723; then
    nohup java stubs/appium/AppiumStandIn.java 4723 > "$LOGS/appium.log" 2>&1 &
fi

PUERTO_SSH=$(propiedad puerto)
USUARIO=$(propiedad usuario)
if ! abierto "$PUERTO_SSH"; then
    id "$USUARIO" > /dev/null 2>&1 || useradd -m -s /bin/sh "$USUARIO"
    echo "$USUARIO:$(propiedad password)" | chpasswd
    [ -f "$LOGS/ssh_host_ed25519_key" ] || ssh-keygen -q -t ed25519 -N "" -f "$LOGS/ssh_host_ed25519_key"
    cat > "$LOGS/sshd_config" <<CONF
Port $PUERTO_SSH
ListenAddress 127.0.0.1
HostKey $LOGS/ssh_host_ed25519_key
PasswordAuthentication yes
KbdInteractiveAuthentication no
UsePAM yes
PidFile $LOGS/sshd.pid
SetEnv QUOTING_STYLE=literal
CONF
    mkdir -p /run/sshd
    /usr/sbin/sshd -f "$LOGS/sshd_config" -E "$LOGS/sshd.log"
fi
# SshConnectionManagerShell verifica la llave del equipo en ~/.ssh/known_hosts.
HOST_SSH="[$(propiedad host)]:$PUERTO_SSH"
mkdir -p ~/.ssh
ssh-keygen -q -R "$HOST_SSH" > /dev/null 2>&1 || true
echo "$HOST_SSH $(cut -d' ' -f1,2 "$LOGS/ssh_host_ed25519_key.pub")" >> ~/.ssh/known_hosts

if ! abierto 4444; then
    nohup chromedriver --port=4444 --url-base=/wd/hub > "$LOGS/chromedriver.log" 2>&1 &
fi

esperar 4723 && esperar "$PUERTO_SSH" && esperar 4444
echo "stand-ins listos (registros en $LOGS)"

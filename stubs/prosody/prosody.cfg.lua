-- Configuration of the real XMPP server (Debian's prosody) the app's Smack connection talks to
-- (it stands in for the app maker's XMPP host). Used by stubs/backend/start.sh:
--   prosody --config stubs/prosody/prosody.cfg.lua
-- start.sh copies this file to its run directory (under target/) and puts that directory in
-- place of @DIR@; the directory holds data, pid and logs.
local dir = "@DIR@"

-- CI runs as root.
run_as_root = true
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
certificates = dir .. "/certs"
log = {
    info = dir .. "/prosody.log";
    error = dir .. "/prosody.err";
}

-- Client connections only, on this machine.
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = {
    "roster";
    "saslauth";
    "disco";
    "ping";
    "posix";
    "smacks";
}
modules_disabled = { "s2s"; "offline"; }

-- The SDK connects with SecurityMode.disabled and SASL PLAIN.
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false

VirtualHost "localhost"

-- The chat host: Debian's prosody on 127.0.0.1:5222, domain "localhost" (the back end hands these
-- to the app at login and sets each user's account with prosodyctl). Its files go to
-- /tmp/miyouquan-prosody, which must exist: mkdir -p /tmp/miyouquan-prosody/data
-- Start: prosody --config stubs/prosody.cfg.lua -F   (stop it by the pid in prosody.pid)
run_as_root = true
pidfile = "/tmp/miyouquan-prosody/prosody.pid"; data_path = "/tmp/miyouquan-prosody/data"
certificates = "/tmp/miyouquan-prosody"
log = { info = "/tmp/miyouquan-prosody/prosody.log"; error = "/tmp/miyouquan-prosody/prosody.err" }
modules_enabled = { "roster"; "saslauth"; "disco"; "private"; "vcard"; "ping"; "offline"; "posix" }
modules_disabled = { "s2s"; "tls" }
interfaces = { "127.0.0.1" }; c2s_ports = { 5222 }
c2s_require_encryption = false; allow_unencrypted_plain_auth = true
authentication = "internal_plain"; storage = "internal"
VirtualHost "localhost"

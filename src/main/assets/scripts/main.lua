-- Game script placeholder: the engine stand-in reads no script; the launch releases this file.
function Channel_login_callback(result) end

// Bridge to the SDK: send(type, param, cb); answers come back Base64 JSON to a per-call function.
var U = {}, n = 0;
function $(id) { return document.getElementById(id); }
function send(type, p, cb) {
  p = p || {};
  if (cb) {
    var f = 'mmcb' + (++n);
    window[f] = function (s) { delete window[f]; cb(JSON.parse(decodeURIComponent(escape(atob(s))))); };
    p.callback = f;
  }
  window.MMJSObject.wakeUpNativeObject(JSON.stringify({type: type, param: JSON.stringify(p)}));
}
function toast(m) { send(200, {msgContent: m}); }
function close1() { send(101, {num: 1}); }
// Current user's uid/token, merged into every api() call once known.
function me(cb) { send(301, {}, function (u) { U.uid = u.uid; U.token = u.token; if (cb) cb(u); }); }
// 300 network request; cb gets the server answer {result:0, data:...}, errors are toasted.
function api(apiType, p, cb) {
  for (var k in U) if (U[k] && !(k in p)) p[k] = U[k];
  send(300, {apiType: apiType, bShowLoading: 1, param: p}, function (r) {
    var d = r.data || {};
    if (d.result == 0) cb(d); else toast(d.msg || '请求失败');
  });
}
// Values of the given inputs by id, or null after a toast when one is empty.
function need(ids) {
  var p = {};
  for (var i = 0; i < ids.length; i++) {
    var e = $(ids[i]), v = e.value.trim();
    if (!v) { toast('请输入' + e.placeholder); return null; }
    p[ids[i]] = v;
  }
  return p;
}
function reWillShow() {}

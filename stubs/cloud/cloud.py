#!/usr/bin/env python3
"""Stand-in for the cloud that the cash server and the tablets call: the assigning host
(cluster.example, /AssignPadServer) and the root it assigns (/eatery?m=0..5, /.download), the file
host (/zmfile/md5.action, /upload_files/), the crash collector (crash.example, /android-crash) and
the demo-data host (data.example, /example.zip). One process answers them all, from the sample shop
in shop/*.json (rows named as the entities' JSON properties) and the files in upload_files/.
It records what it receives under the records folder: confirmations (confirm/), the data packages
it builds (sync/), uploads (upload/) and crash reports (crash/).

    python3 stubs/cloud/cloud.py [port] [records-folder]     (default 8080, stubs/cloud/records)

The programs reach it with -Dcloud.host=127.0.0.1:<port> (com.elnolin.embed.constants.Hosts; -Dhost.<name>=... sets one host).
"""
import hashlib
import io
import json
import os
import shutil
import sqlite3
import sys
import tempfile
import threading
import time
import uuid
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SHOP = os.path.join(HERE, 'shop')
FILES = os.path.join(HERE, 'upload_files')
SCHEMA_DB = os.path.join(HERE, '..', '..', 'src', 'main', 'resources', 'data', 'Eatery.db')
RECORDS = os.path.join(HERE, 'records')
sessions = {}  # session id -> entity id
lock = threading.Lock()


def md5(data):
    return hashlib.md5(data if isinstance(data, bytes) else data.encode('utf-8')).hexdigest()


def read_json(path, default=None):
    if not os.path.exists(path):
        return default
    with open(path, encoding='utf-8') as f:
        return json.load(f)


def write_file(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data if isinstance(data, bytes) else data.encode('utf-8'))


def account():
    return read_json(os.path.join(SHOP, 'account.json'))


def shop_groups(file_host):
    """The sample shop as read now: one {table: [rows]} per data file, in file name order. Rows get
    the defaults the cloud keeps (valid, version 1); attachments name this host as their server."""
    groups = []
    for name in sorted(os.listdir(SHOP)):
        if name.endswith('.json') and name != 'account.json':
            group = read_json(os.path.join(SHOP, name))
            for table, rows in group.items():
                for row in rows:
                    row.setdefault('isValid', 1)
                    row.setdefault('lastVer', 1)
                    if table == 'ATTACHMENT':
                        row.setdefault('server', file_host)
            groups.append(group)
    return groups


def inside(root, rel):
    path = os.path.realpath(os.path.join(root, rel))
    return path if path.startswith(os.path.realpath(root) + os.sep) and os.path.isfile(path) else None


def confirm_path(eid):
    return os.path.join(RECORDS, 'confirm', md5(eid) + '.json')


def pack_sync(eid, file_host):
    """Zips every row the entity has not confirmed at its version: N_count.txt files (one per data
    file) of {"name":T,"data":{...}} lines. Returns the file name the client asks .download for."""
    confirmed = read_json(confirm_path(eid), {})
    entries = []
    for i, group in enumerate(shop_groups(file_host), 1):
        lines = [json.dumps({'name': table, 'data': row}, ensure_ascii=False, separators=(',', ':'))
                 for table, rows in group.items() for row in rows
                 if confirmed.get(table + ':' + row['id'], 0) < row['lastVer']]
        if lines:
            entries.append(('%d_%d.txt' % (i, len(lines)), '\r\n'.join(lines) + '\r\n'))
    if not entries:
        return None
    name = 'sync/%s_%d.zip' % (md5(eid)[:8], time.time() * 1000)
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        for entry, text in entries:
            z.writestr(entry, text.encode('utf-8'))
    write_file(os.path.join(RECORDS, name), buf.getvalue())
    return name


def demo_zip(file_host):
    """The tablet's try-out data: it unpacks this into external storage, where zm_deskbook/deskbook.db
    is its database and zm_deskbook/files its file root. The database is the bundled schema filled
    with the sample shop."""
    tmp = tempfile.mkdtemp()
    try:
        db = os.path.join(tmp, 'deskbook.db')
        shutil.copyfile(SCHEMA_DB, db)
        con = sqlite3.connect(db)
        for group in shop_groups(file_host):
            for table, rows in group.items():
                columns = {c[1] for c in con.execute('PRAGMA table_info(%s)' % table)}
                for row in rows:
                    keys = [k for k in row if k.upper() in columns]
                    con.execute('INSERT INTO %s (%s) VALUES (%s)' % (table, ','.join(k.upper() for k in keys),
                                ','.join('?' * len(keys))), [row[k] for k in keys])
        con.commit()
        con.close()
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
            z.write(db, 'zm_deskbook/deskbook.db')
            for root, _, names in os.walk(FILES):
                for n in names:
                    path = os.path.join(root, n)
                    z.write(path, 'zm_deskbook/files/' + os.path.relpath(path, FILES).replace(os.sep, '/'))
        return buf.getvalue()
    finally:
        shutil.rmtree(tmp)


def multipart_file(content_type, body):
    """The content of the multipart part named "file"."""
    boundary = content_type.split('boundary=')[1].split(';')[0].strip('"').encode()
    for part in body.split(b'--' + boundary):
        head, _, data = part.partition(b'\r\n\r\n')
        if b'name="file"' in head:
            return data[:-2] if data.endswith(b'\r\n') else data
    return None


def result(success, code, msg=None, data=None, relogin=False):
    return {'success': success, 'code': code, 'msg': msg, 'data': data, 'needRelogin': relogin}


def new_session(acc):
    sid = uuid.uuid4().hex
    with lock:
        sessions[sid] = acc['entityId']
    return json.dumps({'id': acc['entityId'], 'shopId': acc['shopId'], 'sessionId': sid})


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        self.handle_request(b'')

    def do_POST(self):
        self.handle_request(self.rfile.read(int(self.headers.get('Content-Length') or 0)))

    def send(self, status, body, content_type='text/plain; charset=utf-8', headers=()):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body, ensure_ascii=False)).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def handle_request(self, body):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('application/x-www-form-urlencoded'):
            q.update({k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()})
        host = self.headers.get('Host', '127.0.0.1')
        path = url.path
        if path == '/AssignPadServer':
            self.send(200, self.assign(q, host))
        elif path == '/eatery':
            self.send(200, self.eatery(q, host, ctype, body))
        elif path == '/.download':
            file = inside(RECORDS, q.get('filename', '').lstrip('/'))
            if file:
                self.send(200, open(file, 'rb').read(), 'application/zip')
            else:
                self.send(404, 'not found')
        elif path == '/zmfile/md5.action':
            file = inside(FILES, q.get('path', ''))
            self.send(200, md5(open(file, 'rb').read()) if file else '')
        elif path.startswith('/upload_files/'):
            self.file_range(inside(FILES, unquote(path[len('/upload_files/'):])))
        elif path == '/android-crash' and self.command == 'POST':
            name = 'crash/%d_%s.json' % (time.time() * 1000, uuid.uuid4().hex[:6])
            write_file(os.path.join(RECORDS, name), json.dumps(q, ensure_ascii=False, indent=1))
            self.send(200, 'ok')
        elif path == '/example.zip':
            self.send(200, demo_zip(host), 'application/zip')
        else:
            self.send(404, 'not found')

    def assign(self, q, host):
        acc = account()
        by_code = 'code' in q
        ident = q.get('code') if by_code else q.get('eId')
        known = ident == (acc['account'] if by_code else acc['entityId'])
        if known and q.get('key') == md5(ident):
            return {'code': 1, 'serverRoot': 'http://' + host, 'message': None}
        return {'code': 2, 'serverRoot': None, 'message': '门店未开通或校验码错误'}

    def eatery(self, q, host, ctype, body):
        acc = account()
        m = q.get('m')
        if m == '0':
            return '1'
        if m == '1':
            if q.get('code') != acc['account'] or q.get('pwd') != acc['password']:
                return result(False, 0, '门店账号或密码错误')
            # a new device: everything is sent again
            with lock:
                if os.path.exists(confirm_path(acc['entityId'])):
                    os.remove(confirm_path(acc['entityId']))
            return result(True, 1, data=new_session(acc))
        if m == '2':
            if q.get('sid') != acc['shopId']:
                return result(False, 0, '门店不存在')
            return result(True, 1, data=new_session(acc))
        eid = q.get('eId')
        if sessions.get(q.get('jsid')) != eid:
            return result(False, 0, '请重新登录', relogin=True)
        if m == '3':
            return result(True, 1, data=pack_sync(eid, host))
        if m == '4':
            items = json.loads(q.get('content') or '[]')
            with lock:
                confirmed = read_json(confirm_path(eid), {})
                for item in items:
                    confirmed[item['name'] + ':' + item['id']] = item['lastVer'] or 0
                write_file(confirm_path(eid), json.dumps(confirmed, indent=1))
            return result(True, 1, '%d confirmed' % len(items))
        if m == '5':
            data = multipart_file(ctype, body) if ctype.startswith('multipart/') else None
            if not data:
                return result(False, 101, '没有上传文件')
            try:
                with zipfile.ZipFile(io.BytesIO(data)) as z:
                    lines = sum(len(z.read(n).splitlines()) for n in z.namelist())
            except zipfile.BadZipFile:
                return result(False, 101, '上传文件不是zip')
            write_file(os.path.join(RECORDS, 'upload', '%s_%d.zip' % (md5(eid)[:8], time.time() * 1000)), data)
            return result(True, 100, '%d lines' % lines)
        return result(False, 101, 'unknown m=%s' % m)

    def file_range(self, file):
        """A file with resume: "Range: bytes=N-" answers 206 from N, or 416 when N is at the end."""
        if not file:
            return self.send(404, 'not found')
        data = open(file, 'rb').read()
        rng = self.headers.get('Range')
        if not rng:
            return self.send(200, data, 'application/octet-stream')
        begin = int(rng.split('=')[1].split('-')[0])
        if begin >= len(data):
            return self.send(416, '')
        self.send(206, data[begin:], 'application/octet-stream',
                  [('Content-Range', 'bytes %d-%d/%d' % (begin, len(data) - 1, len(data)))])


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    if len(sys.argv) > 2:
        RECORDS = os.path.abspath(sys.argv[2])
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('cloud stand-in on http://127.0.0.1:%d, records in %s' % (port, RECORDS), flush=True)
    server.serve_forever()

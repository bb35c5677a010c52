#!/usr/bin/env python3
"""Stand-in for the cloud that the cash server and the tablets call: the assigning host
(cluster.example, /AssignPadServer) and the root it assigns (/eatery?m=0..5, /.download), the file
host (/zmfile/md5.action, /upload_files/), the crash collector (crash.example, /android-crash) and
the demo-data host (data.example, /example.zip). One process answers them all, from the sample shop
in shop/*.json (rows named as the entities' JSON properties) and the files in upload_files/.
It records what it receives under the records folder: confirmations (confirm/), the data packages
it builds (sync/), uploads (upload/), crash reports (crash/) and the shop's answers to pushes (message/).

Pushes: the message host (/message?m=6001 names the MQTT broker; 1001/1004/3001 hand out what waits,
1002/1005/3002 take the shop's answers), an MQTT broker (Debian's mosquitto, started here) and the
line socket on port 9999 ("1|entityId|key" logs in, "2|1" answers; heartbeat "0,"). GET /push?m=3
(a waiting order), m=4 (a waiting pay; &innerCode=<totalPayId> names the bill it pays) or m=7 (a
service call) queues one from push.json and tells the shop on both channels (&via=mqtt or
&via=socket for one).

The card and member hosts (cluster.vendor.example: /AssignPadServer?type=2, /CardClientManagerServlet,
/card, /Customer; members.vendor.example: /svc/Customer, /svc/Card), the order cloud (zm.example:
/zm4/Cash) and the takeout stop (cluster.example: /card?method=stopTakeOut) answer from
shop/card/cards.json; what they change is kept under the records folder (card/, zm4/, takeout/).

    python3 stubs/cloud/cloud.py [port] [records-folder] [mqtt-port]
                                        (default 8080, stubs/cloud/records, 1883)

The programs reach it with -Dcloud.host=127.0.0.1:<port> (com.elnolin.embed.constants.Hosts; -Dhost.<name>=... sets one host).
"""
import hashlib
import io
import json
import os
import shutil
import signal
import socket
import socketserver
import sqlite3
import subprocess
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
MESSAGE_PORT = 9999  # CashConfig.CLOUD_MESSAGE_PORT
MQTT_PORT = 1883
sessions = {}  # session id -> entity id
pending = {}  # push key (3, 4, 7) -> waiting items not yet answered by the shop
line_clients = []  # logged-in line socket handlers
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


def fresh_push(key, eid):
    """A new item from push.json with new ids: the message names the waiting order or pay it
    belongs to, and the order's dishes name the order."""
    item = read_json(os.path.join(HERE, 'push.json'))[key]
    main = item.get('waitingOrder') or item.get('waitingPay')
    if main:
        main['id'] = uuid.uuid4().hex
    if 'waitingOrder' in item:
        main['reserveDate'] = int(time.time() * 1000)
        for wi in item['waitingInstances']:
            wi.update(id=uuid.uuid4().hex, orderId=main['id'])
    item['waitingMessage'].update(id=uuid.uuid4().hex, entityId=eid, orderId=main['id'] if main else '0')
    return item


def packet(kind, body):
    """An MQTT 3.1.1 packet: type byte, remaining length (7 bits a byte), body."""
    n, length = len(body), b''
    while True:
        n, digit = n >> 7, n & 0x7f
        length += bytes([digit | (0x80 if n else 0)])
        if not n:
            return bytes([kind]) + length + body


def mqtt_text(text):
    data = text.encode('utf-8')
    return len(data).to_bytes(2, 'big') + data


def mqtt_publish(topic, payload):
    """CONNECT (clean session), PUBLISH at QoS 0, DISCONNECT."""
    with socket.create_connection(('127.0.0.1', MQTT_PORT), 5) as s:
        s.sendall(packet(0x10, mqtt_text('MQTT') + b'\x04\x02\x00\x3c' + mqtt_text('cloud-' + uuid.uuid4().hex[:8])))
        if s.recv(4) != b'\x20\x02\x00\x00':
            raise IOError('the MQTT broker refused the connection')
        s.sendall(packet(0x30, mqtt_text(topic) + payload.encode('utf-8')) + b'\xe0\x00')


def send_line(client, line):
    try:
        client.wfile.write((line + '\r\n').encode('utf-8'))
    except OSError:
        pass


class LineHandler(socketserver.StreamRequestHandler):
    """The cloud message socket: a shop logs in with "1|entityId|key"; pushed lines follow."""

    def handle(self):
        try:
            for raw in self.rfile:
                parts = raw.decode('utf-8').strip().split('|')
                if parts[0] != '1' or len(parts) < 2:
                    continue
                with lock:
                    write_file(os.path.join(RECORDS, 'message', 'login_%d.txt' % (time.time() * 1000)), '|'.join(parts))
                    if parts[1] == account()['entityId']:
                        line_clients.append(self)
                        send_line(self, '2|1')
                    else:
                        send_line(self, '2|0|' + parts[1])
        finally:
            with lock:
                if self in line_clients:
                    line_clients.remove(self)


def heartbeat():
    while True:
        time.sleep(20)
        with lock:
            for client in line_clients:
                send_line(client, '0,')


def result(success, code, msg=None, data=None, relogin=False):
    return {'success': success, 'code': code, 'msg': msg, 'data': data, 'needRelogin': relogin}


def new_session(acc):
    sid = uuid.uuid4().hex
    with lock:
        sessions[sid] = acc['entityId']
    return json.dumps({'id': acc['entityId'], 'shopId': acc['shopId'], 'sessionId': sid})


def card_state():
    """The card and member hosts' data: shop/card/cards.json until a call changes it, then the copy
    the calls keep under the records folder (card/cards.json)."""
    return read_json(os.path.join(RECORDS, 'card', 'cards.json')) or read_json(os.path.join(SHOP, 'card', 'cards.json'))


def save_card_state(state):
    write_file(os.path.join(RECORDS, 'card', 'cards.json'), json.dumps(state, ensure_ascii=False, indent=1))


def card_detail(state, card):
    """A CardDetail: the card without its password and check code, its kind and its customer."""
    return {'card': {k: v for k, v in card.items() if k not in ('pwd', 'checkCode')},
            'kindCard': next((k for k in state['kindCards'] if k['id'] == card['kindCardId']), None),
            'customer': next((c for c in state['customers'] if c['id'] == card['customerId']), None)}


def card_client(method, q):
    """CardClientManagerServlet on the card root: a card system (cardEntityId and its validate
    password) and its cards. A pay lowers the balance and is kept by payId for cancelPay; points
    (ratioDegree) are kept by totalpayId. Refusals carry the card server's message codes."""
    with lock:
        state = card_state()
        if not q.get('cardEntityId') or not q.get('validatePassword'):
            return {'code': 2, 'message': 'MULTI_000192'}
        if state['systems'].get(q['cardEntityId']) != q['validatePassword']:
            return {'code': 2, 'message': 'MULTI_000193'}
        cards = [c for c in state['cards'] if c['cardEntityId'] == q['cardEntityId']]
        if method == 'findCard':
            word = q.get('innerCardCode') or q.get('keyword')
            return {'code': 1, 'data': [card_detail(state, c) for c in cards if word in (c['code'], c['mobile'])]}
        card = next((c for c in cards if c['id'] == q.get('cardId')), None)
        if card is None:
            return {'code': 2, 'message': 'MULTI_000196'}
        if method == 'getCard':
            return {'code': 1, 'data': card_detail(state, card)}
        if method in ('pay', 'payWithoutPwd'):
            money = float(q['money'])
            if method == 'pay' and q.get('cardPwd') != card['pwd']:
                return {'code': 2, 'message': 'MULTI_000257'}
            if card['status'] != 1:
                return {'code': 2, 'message': 'MULTI_000189'}
            if money > card['balance']:
                return {'code': 2, 'message': 'MULTI_000255'}
            card['balance'] = round(card['balance'] - money, 2)
            state['pays'][q['payId']] = {'cardId': card['id'], 'money': money, 'operatorId': q.get('operatorId')}
        elif method == 'cancelPay':
            pay = state['pays'].pop(q.get('payId'), None)
            if not pay or pay['cardId'] != card['id']:
                return {'code': 2, 'message': 'MULTI_000194'}
            card['balance'] = round(card['balance'] + pay['money'], 2)
        elif method == 'ratioDegree':
            state['degrees'][q['totalpayId']] = {'cardId': card['id'], 'degree': float(q['money'])}
            card['degree'] += float(q['money'])
        elif method == 'cancelRatioDegree' and q.get('totalpayId') in state['degrees']:
            card['degree'] -= state['degrees'].pop(q['totalpayId'])['degree']
        elif method != 'cancelRatioDegree':
            return {'code': 2, 'message': 'unknown method %s' % method}
        card['lastVer'] += 1
        save_card_state(state)
        return {'code': 1, 'message': None}


def card_desk(method, q):
    """/card: a card found by the check code a guest shows at the cash desk (wrong codes are counted
    per shop), and the takeout stop of a day's time slot (kept in takeout/stops.json)."""
    with lock:
        if method == 'stopTakeOut':
            path = os.path.join(RECORDS, 'takeout', 'stops.json')
            stops = read_json(path, {})
            stops['%s|%s|%s' % (q.get('entityId'), q.get('reserveDate'), q.get('reserveTimeId'))] = q.get('isValid')
            write_file(path, json.dumps(stops, indent=1))
            return {'code': 1, 'data': None, 'message': None}
        state = card_state()
        errors = state.setdefault('errorTimes', {})
        if method == 'getCardByCashDesk':
            found = [card_detail(state, c) for c in state['cards'] if c['checkCode'] == q.get('checkCode')]
            if found:
                return {'code': 1, 'data': json.dumps(found, ensure_ascii=False), 'message': None}
            errors[q.get('entityId')] = errors.get(q.get('entityId'), 0) + 1
            save_card_state(state)
            return {'code': 2, 'data': None, 'message': 'MULTI_000191'}
        if method == 'getErrorTimesByCashDesk':
            return {'code': 1, 'data': str(errors.get(q.get('entityId'), 0)), 'message': None}
    return {'code': 2, 'data': None, 'message': 'unknown method %s' % method}


def member(method, q, host):
    """The member host (/svc/Customer, /svc/Card) and the card root's /Customer: a page of customers
    whose name or mobile holds the keyword, a customer by mobile, and the address of its picture."""
    customers = card_state()['customers']
    if method == 'getCustomer':
        found = [c for c in customers if q.get('keyword', '') in c['name'] + c['mobile']]
        size, page = int(q.get('pageSize') or 20), int(q.get('page') or 1)
        data = {'pageCount': (len(found) + size - 1) // size, 'records': found[(page - 1) * size:page * size]}
    else:
        data = next((c for c in customers if c['mobile'] == q.get('mobile')), None)
        if data is None:
            return {'code': 2, 'data': None, 'message': 'MULTI_000196'}
        if method == 'getCustomerRegisterPic':
            return {'code': 1, 'data': 'http://%s/upload_files/%s' % (host, data['pic']), 'message': None}
    return {'code': 1, 'data': json.dumps(data, ensure_ascii=False), 'message': None}


def order_cloud(q):
    """/zm4/Cash: scanCode keeps the bill sent (zm4/<globalCode>.json), giving its order a new global
    code when it has none, and answers "globalCode|waitingMessageId|status|simpleCode" with the
    waiting message taken (status 2). getGlobalCodeCache hands out num new codes."""
    with lock:
        path = os.path.join(RECORDS, 'zm4', 'codes.json')
        issued = read_json(path, [])

        def new_code():
            issued.append('%s%08d' % (q.get('entityId') or 'ZM', len(issued) + 1))
            return issued[-1]
        if q.get('method') == 'getGlobalCodeCache':
            data = json.dumps([new_code() for _ in range(int(q.get('num') or 0))])
        elif q.get('method') == 'scanCode':
            vo = json.loads(q['totalPayInfoVo'])
            wm = json.loads(q.get('waitingMessage') or 'null') or {}
            code = vo['orderInfoVos'][0]['order'].get('globalCode') or new_code()
            write_file(os.path.join(RECORDS, 'zm4', code + '.json'),
                       json.dumps({'totalPayInfoVo': vo, 'waitingMessage': wm}, ensure_ascii=False, indent=1))
            data = '%s|%s|2|%s' % (code, wm.get('id'), code[-6:])
        else:
            return {'code': 0, 'data': 'unknown method %s' % q.get('method')}
        write_file(path, json.dumps(issued))
        return {'code': 1, 'data': data}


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
        elif path == '/message':
            self.send(200, self.message(q, host))
        elif path == '/push':
            self.send(*self.push(q))
        elif path == '/CardClientManagerServlet':
            self.send(200, card_client(q.get('method'), q))
        elif path == '/card':
            self.send(200, card_desk(q.get('method'), q))
        elif path in ('/Customer', '/svc/Customer', '/svc/Card'):
            self.send(200, member(q.get('method'), q, host))
        elif path == '/zm4/Cash':
            self.send(200, order_cloud(q))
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

    def message(self, q, host):
        if q.get('uId') != account()['entityId']:
            return {'code': 0, 'data': '门店未开通'}
        m = q.get('m')
        if m == '6001':
            return {'code': 1, 'data': json.dumps({'serverIp': host.split(':')[0], 'serverPortOfMqtt': str(MQTT_PORT)})}
        if m in ('1001', '1004', '3001', '3003'):
            with lock:
                items = list(pending.get({'1001': '3', '1004': '7', '3001': '4', '3003': '10'}[m], []))
            return {'code': 1, 'data': json.dumps(items, ensure_ascii=False)}
        if m in ('1002', '1003', '1005', '3002'):
            # the shop's answers: each message with its status; what is answered waits no more
            items = json.loads(q.get('waitingPayDetails' if m == '3002' else 'waitingMessages') or 'null') or []
            ids = [(i.get('waitingMessage') or {}).get('id') if m == '3002' else i.get('id') for i in items]
            with lock:
                for key in pending:
                    pending[key] = [i for i in pending[key] if i['waitingMessage']['id'] not in ids]
                write_file(os.path.join(RECORDS, 'message', '%s_%d.json' % (m, time.time() * 1000)),
                           json.dumps(items, ensure_ascii=False, indent=1))
            return {'code': 1, 'data': json.dumps(ids) if m == '3002' else None}
        return {'code': 0, 'data': 'unknown m=%s' % m}

    def push(self, q):
        key = q.get('m')
        if key not in ('3', '4', '7'):
            return 404, 'push m=3 (waiting order), m=4 (waiting pay) or m=7 (service call)'
        eid = account()['entityId']
        item = fresh_push(key, eid)
        if key == '4' and q.get('innerCode'):
            item['waitingPay']['innerCode'] = q['innerCode']  # the bill that is paid
        line = key + '|' + item['waitingMessage']['orderId']
        via = q.get('via', 'mqtt,socket')
        with lock:
            pending.setdefault(key, []).append(item)
            clients = list(line_clients) if 'socket' in via else []
            for client in clients:
                send_line(client, line)
        if 'mqtt' in via:
            mqtt_publish(eid, line)
        return 200, {'pushed': line, 'mqtt': 'mqtt' in via, 'socketClients': len(clients)}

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


def start_broker():
    """mosquitto on 127.0.0.1:MQTT_PORT, or None when it is not installed."""
    exe = shutil.which('mosquitto') or shutil.which('mosquitto', path='/usr/sbin:/sbin')
    if not exe:
        print('no mosquitto: pushes go out on the line socket only (apt-get install mosquitto)', flush=True)
        return None
    conf = os.path.join(RECORDS, 'mosquitto.conf')
    write_file(conf, 'listener %d 127.0.0.1\nallow_anonymous true\n' % MQTT_PORT)
    broker = subprocess.Popen([exe, '-c', conf], stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    for _ in range(50):
        try:
            socket.create_connection(('127.0.0.1', MQTT_PORT), 1).close()
            break
        except OSError:
            time.sleep(0.1)
    return broker


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    if len(sys.argv) > 2:
        RECORDS = os.path.abspath(sys.argv[2])
    if len(sys.argv) > 3:
        MQTT_PORT = int(sys.argv[3])
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    broker = start_broker()
    try:
        socketserver.ThreadingTCPServer.allow_reuse_address = True
        socketserver.ThreadingTCPServer.daemon_threads = True
        lines = None
        for _ in range(50):  # a stand-in just stopped may still hold the port
            try:
                lines = socketserver.ThreadingTCPServer(('127.0.0.1', MESSAGE_PORT), LineHandler)
                break
            except OSError:
                time.sleep(0.1)
        if lines:
            threading.Thread(target=lines.serve_forever, daemon=True).start()
        else:
            print('port %d is taken: no message socket' % MESSAGE_PORT, flush=True)
        threading.Thread(target=heartbeat, daemon=True).start()
        server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
        print('cloud stand-in on http://127.0.0.1:%d, MQTT on %d, message socket on %d, records in %s'
              % (port, MQTT_PORT, MESSAGE_PORT, RECORDS), flush=True)
        server.serve_forever()
    finally:
        if broker:
            broker.terminate()
            broker.wait()

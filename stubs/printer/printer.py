#!/usr/bin/env python3
"""Stand-in for the kitchen and receipt network printers: raw ESC/POS over TCP (port 9100).

Each connection is one print job; the bytes it sends until it closes are stored as one file
(<dir>/<date>_<time>_<n>.prn). The cash server prints to port 9100 of each pantry's printer
address, so run one stand-in per printer address (127.0.0.1, 127.0.0.2, ...).
"""
import argparse
import itertools
import os
import socketserver
import threading
import time


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--bind", default="127.0.0.1", help="address to listen on (default 127.0.0.1)")
    ap.add_argument("--port", type=int, default=9100, help="port to listen on (default 9100)")
    ap.add_argument("--dir", default="printer-jobs", help="folder for the job files (default printer-jobs)")
    args = ap.parse_args()
    os.makedirs(args.dir, exist_ok=True)
    numbers = itertools.count(1)
    lock = threading.Lock()

    class Job(socketserver.BaseRequestHandler):
        def handle(self):
            chunks = []
            try:
                for chunk in iter(lambda: self.request.recv(65536), b""):
                    chunks.append(chunk)
            except OSError:
                pass  # a dropped connection keeps what arrived, as a printer prints it
            data = b"".join(chunks)
            if not data:
                return
            with lock:
                n = next(numbers)
            path = os.path.join(args.dir, "%s_%04d.prn" % (time.strftime("%Y%m%d_%H%M%S"), n))
            with open(path + ".part", "wb") as f:
                f.write(data)
            os.replace(path + ".part", path)
            print("job %s: %d bytes from %s" % (path, len(data), self.client_address[0]), flush=True)

    socketserver.ThreadingTCPServer.allow_reuse_address = True
    socketserver.ThreadingTCPServer.daemon_threads = True
    with socketserver.ThreadingTCPServer((args.bind, args.port), Job) as server:
        print("printer stand-in on %s:%d, jobs in %s" % (args.bind, args.port, os.path.abspath(args.dir)), flush=True)
        try:
            server.serve_forever()
        except KeyboardInterrupt:
            pass


if __name__ == "__main__":
    main()

/*
 * Holds a bill number, print time and file path, and converts them to and from one line of the
 * form no;printTime;filepath.
 */
package com.elnolin.eatery.cash.print;

public class PrintedBill {
    private int no;
    private String filepath;
    private Long printTime;

    public PrintedBill() {
    }

    public PrintedBill(int no, Long printTime, String filepath) {
        this.no = no;
        this.filepath = filepath;
        this.printTime = printTime;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filename) {
        this.filepath = filename;
    }

    public Long getPrintTime() {
        return printTime;
    }

    public void setPrintTime(Long printTime) {
        this.printTime = printTime;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();

        sb.append(this.no).append(";").append(this.printTime).append(";").append(this.filepath);

        return sb.toString();
    }

    public static PrintedBill parse(String source) {
        if (source == null || source.length() == 0) {
            return null;
        }

        String[] args = source.split(";");

        // A file path containing ';' gives more than three fields, so such a line parses to null.
        if (args.length != 3) {
            return null;
        }

        PrintedBill printedBill = null;

        try {
            // Example: "7;1500;a.txt" gives no 7, printTime 1500, filepath a.txt; a non-numeric
            // field, including the text "null" written for a null printTime, leaves the result
            // null.
            printedBill = new PrintedBill(Integer.parseInt(args[0]),
                    Long.valueOf(Long.parseLong(args[1])), args[2]);
        } catch (Throwable ex) {

        }

        return printedBill;
    }
}

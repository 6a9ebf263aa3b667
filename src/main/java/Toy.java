/*
 * Represents one toy on the tree: its centre position, its shape index and a state of 0 or 1 that
 * selects which of its two images is drawn. It is stored as four big-endian ints, 16 bytes in the
 * order x, y, shape, state; toBytes writes them and initialize reads them back in that order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Toy {

	static final int ORANGE_BALL = 0;
	static final int BLUE_BALL = 1;
	static final int RED_BALL = 2;
	static final int YELLOW_GIRLAND = 3;
	static final int PURPLE_GIRLAND = 4;
	static final int RED_GIRLAND = 5;
	static final int STAR = 6;
	/**
	 * Shared by all toys and flipped by each position-based constructor. The first new toy gets
	 * state 1, the next 0, and so on, so neighbouring toys blink out of step.
	 */
	private static int STATE = 0;
	int x;
	int y;
	int shape;
	int state;

	private int id;

	Toy() {
	}

	Toy(int x, int y, int shape) {
		this.x = x;
		this.y = y;
		this.shape = shape;
		if (STATE == 0) {
			STATE = 1;
		} else {
			STATE = 0;
		}
		state = STATE;
	}

	Toy(byte[] bytes) {
		initialize(bytes);
	}

	/**
	 * Only this constructor sets id; the others leave it at 0.
	 */
	Toy(int id, byte[] bytes) {
		this.id = id;
		initialize(bytes);
	}

	/* Getters */
	int getId() {
		return id;
	}

	/* Switches the toy's state between 0 and 1. */
	void toggle() {
		if (state == 0) {
			state = 1;
		} else {
			state = 0;
		}
	}

	/**
	 * Needs at least 16 bytes. With shorter data, readInt throws EOFException, an IOException that
	 * is caught here, and the fields not yet read keep their previous values.
	 */
	public void initialize(byte[] data) {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;

		try {
			bis = new ByteArrayInputStream(data);
			dis = new DataInputStream(bis);

			x = dis.readInt();
			y = dis.readInt();
			shape = dis.readInt();
			state = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bis.close();
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives 16 bytes, or null if writing failed before toByteArray.
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		byte[] data = null;

		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			dos.writeInt(x);
			dos.writeInt(y);
			dos.writeInt(shape);
			dos.writeInt(state);

			data = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

}

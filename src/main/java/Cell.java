public final class Cell
{
	public byte col,
	row;
	public short score;

	public Cell(byte col, byte row, byte points)
	{
		this.col = col;
		this.row = row;
		// Points are stored times 100, so 3 points give score 300.
		score = (short)(points * 100);
	}
}

public final class Cell
{
	public byte type,
	power;
	public short speed;

	public Cell(byte type, byte power, byte speed)
	{
		this.type = type;
		this.power = power;
		// Speed is stored times 100, so 3 gives 300.
		this.speed = (short)(speed * 100);
	}
}

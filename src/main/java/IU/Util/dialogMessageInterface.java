package IU.Util;

/** Takes the progress text of long work (the contents database) for the loading dialog. */
public interface dialogMessageInterface
{
	void Message(String message);
}

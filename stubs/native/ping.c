/*
 * Stand-in for the Windows ping program, as ibm.upgrader.net.NetIt runs it
 * ("ping HOST -n 1 -l 50") to validate proxy, SOCKS and client addresses.
 * It sends one real ICMP echo request with 50 data bytes over a raw socket
 * (root is needed) and prints what the Windows ping prints: the reply line
 * with "bytes=50" when the echo is answered, "Request timed out." when it is
 * not, or the line for a host that does not resolve.  The -n and -l
 * arguments are taken as NetIt gives them: one echo of 50 bytes.
 */
#include <arpa/inet.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/ip.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define DATA 50
#define WAIT_MS 4000	/* the Windows ping's default timeout */

static unsigned short checksum(unsigned short *p, int len)
{
	unsigned long sum = 0;

	for (; len > 1; len -= 2)
		sum += *p++;
	if (len == 1)
		sum += *(unsigned char *)p;
	sum = (sum >> 16) + (sum & 0xffff);
	sum += sum >> 16;
	return (unsigned short)~sum;
}

static long now_ms(void)
{
	struct timeval tv;

	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000L + tv.tv_usec / 1000;
}

int main(int argc, char **argv)
{
	struct addrinfo hints, *ai;
	struct sockaddr_in to;
	unsigned char packet[sizeof(struct icmphdr) + DATA], reply[1500];
	struct icmphdr *icmp = (struct icmphdr *)packet;
	char addr[INET_ADDRSTRLEN];
	unsigned short id = (unsigned short)getpid();
	long start, left;
	int fd;

	if (argc < 2)
	{
		printf("Usage: ping destination-list [-n count] [-l size]\n");
		return 1;
	}
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	if (getaddrinfo(argv[1], NULL, &hints, &ai) != 0)
	{
		printf("Ping request could not find host %s. Please check the name and try again.\n", argv[1]);
		return 1;
	}
	to = *(struct sockaddr_in *)ai->ai_addr;
	freeaddrinfo(ai);
	inet_ntop(AF_INET, &to.sin_addr, addr, sizeof(addr));

	if ((fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP)) < 0)
	{
		perror("ping: raw socket");
		return 1;
	}
	memset(packet, 0, sizeof(packet));
	icmp->type = ICMP_ECHO;
	icmp->un.echo.id = htons(id);
	icmp->un.echo.sequence = htons(1);
	memset(packet + sizeof(struct icmphdr), 'a', DATA);
	icmp->checksum = checksum((unsigned short *)packet, sizeof(packet));

	printf("\nPinging %s with %d bytes of data:\n", addr, DATA);
	start = now_ms();
	if (sendto(fd, packet, sizeof(packet), 0, (struct sockaddr *)&to, sizeof(to)) < 0)
	{
		printf("PING: transmit failed.\n");
		return 1;
	}
	/* the answer is the echo reply with our id, from the host, with our data */
	while ((left = WAIT_MS - (now_ms() - start)) > 0)
	{
		struct pollfd pfd = { fd, POLLIN, 0 };
		struct iphdr *ip = (struct iphdr *)reply;
		struct icmphdr *r;
		long n;

		if (poll(&pfd, 1, (int)left) <= 0)
			break;
		if ((n = recv(fd, reply, sizeof(reply), 0)) < (long)sizeof(struct iphdr))
			continue;
		r = (struct icmphdr *)(reply + ip->ihl * 4);
		n -= ip->ihl * 4 + sizeof(struct icmphdr);
		if (ip->saddr != to.sin_addr.s_addr || r->type != ICMP_ECHOREPLY || ntohs(r->un.echo.id) != id || n < 0)
			continue;
		left = now_ms() - start;
		if (left < 1)
			printf("Reply from %s: bytes=%ld time<1ms TTL=%d\n", addr, n, ip->ttl);
		else
			printf("Reply from %s: bytes=%ld time=%ldms TTL=%d\n", addr, n, left, ip->ttl);
		return 0;
	}
	printf("Request timed out.\n");
	return 1;
}
